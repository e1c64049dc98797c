package app.engagement.db;

import com.galvotra.insdk.database.models.AppUserModel;

import java.util.List;

/**
 * The signed-in accounts of the app. AppUserDaoImpl is its Room implementation.
 */
public interface AppUserDao {
    void updateUser(AppUserModel appUserModel);
    long insertUser(AppUserModel appUserModel);
    AppUserModel getDefaultUser();
    void deleteByUserId(Long userId);
    List<AppUserModel> getAllUsers();
    /**
     * Clears the flag on every account; the caller then marks the one new default.
     */
    void updateAllDefaultToFalse();
    void updateUsers(List<AppUserModel> appUserModel);
}
