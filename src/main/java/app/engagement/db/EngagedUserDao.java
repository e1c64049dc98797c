package app.engagement.db;

import com.galvotra.insdk.database.models.EngagedUserBookmarkedModel;
import com.galvotra.insdk.database.models.EngagedUserModel;
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel;
import com.galvotra.insdk.database.models.InstaUserMetadataModel;

import java.util.List;

/**
 * The users that the signed-in accounts deal with: followers, followings, bookmarks and what is known of each. EngagedUserDaoImpl is its Room implementation.
 */
public interface EngagedUserDao {
    long insertEngagedUser(EngagedUserModel engagedUserModel);
    long insertInstaUserMetadata(InstaUserMetadataModel userMetadata);
    long insertBookmarkedUser(EngagedUserBookmarkedModel userBookmarked);
    void updateInstaUserMetadata(InstaUserMetadataModel model);
    void insertInstaUserMetadataList(List<InstaUserMetadataModel> userMetadataList);
    void updateEngagedUser(EngagedUserModel model);
    void deleteBookmarkedUser(Long userIdIg, Long ownerUserId);
    void updateProfilePicture(Long userId, String url);
    EngagedUserModel getEngagedUser(Long userId, Long ownerUserId);
    InstaUserMetadataModel getInstaUserMetadata(Long userId);
    List<EngagedUserWithMetadataModel> getFollowingWithMetadata(Long userId);
}
