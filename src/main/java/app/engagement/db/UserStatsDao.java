package app.engagement.db;

import com.galvotra.insdk.database.models.UserStatsModel;

import java.util.List;

/**
 * One row of counts a day for each account, for the stats charts. UserStatsDaoImpl is its Room
 * implementation.
 */
public interface UserStatsDao {
    long insertUserStats(UserStatsModel userStats);
    /**
     * Oldest first, by logDate. A null id matches no row.
     */
    List<UserStatsModel> getUserStatsByUser(Long userId);
}
