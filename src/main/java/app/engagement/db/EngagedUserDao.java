package app.engagement.db;

import com.galvotra.insdk.database.models.EngagedUserBookmarkedModel;
import com.galvotra.insdk.database.models.EngagedUserBookmarkedWithMetadataModel;
import com.galvotra.insdk.database.models.EngagedUserModel;
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel;
import com.galvotra.insdk.database.models.InstaUserMetadataModel;
import com.galvotra.insdk.database.models.UserDashboardDetailView;

import java.util.List;

/**
 * The users that the signed-in accounts deal with: followers, followings, bookmarks and what is known of each. EngagedUserDaoImpl is its Room implementation.
 */
public interface EngagedUserDao {
    /**
     * The repository passes both new rows and rows it read back, keyed by user and owner together.
     */
    long insertEngagedUser(EngagedUserModel engagedUserModel);
    long insertInstaUserMetadata(InstaUserMetadataModel userMetadata);
    long insertBookmarkedUser(EngagedUserBookmarkedModel userBookmarked);
    /**
     * The repository calls this to keep the closed-account flag of a user who left both lists.
     */
    void updateInstaUserMetadata(InstaUserMetadataModel model);
    /**
     * Called on every sync with users already stored as well as new ones.
     */
    void insertInstaUserMetadataList(List<InstaUserMetadataModel> userMetadataList);
    void updateEngagedUser(EngagedUserModel model);
    /**
     * Removes this owner's bookmark only; other signed-in accounts keep theirs.
     */
    void deleteBookmarkedUser(Long userIdIg, Long ownerUserId);
    void updateProfilePicture(Long userId, String url);
    /**
     * Null when the owner has no row for this user yet. The same user may have one row for each
     * signed-in account.
     */
    EngagedUserModel getEngagedUser(Long userId, Long ownerUserId);
    /**
     * Metadata is keyed by user alone, so every signed-in account shares it.
     */
    InstaUserMetadataModel getInstaUserMetadata(Long userId);
    /**
     * The repository passes the owner's id here, as it does for the reports below.
     */
    List<EngagedUserWithMetadataModel> getFollowingWithMetadata(Long userId);
    /** All the users that the owner deals with. */
    List<EngagedUserWithMetadataModel> getAllEngagedUsers(Long ownerUserId);
    /** Users who follow the owner. */
    List<EngagedUserWithMetadataModel> getFollowers(Long ownerUserId);
    /** Followers whom the owner follows back. */
    List<EngagedUserWithMetadataModel> getFollowersYouFollow(Long ownerUserId);
    /** Followers whom the owner does not follow back. */
    List<EngagedUserWithMetadataModel> getFollowersYouNotFollow(Long ownerUserId);
    /** Users whom the owner follows and who do not follow back. */
    List<EngagedUserWithMetadataModel> getFollowingsNotFollowYou(Long ownerUserId);
    /** Users who stopped following the owner. */
    List<EngagedUserWithMetadataModel> getLostFollowers(Long ownerUserId);
    /** Users who started following the owner since the first sync. */
    List<EngagedUserWithMetadataModel> getGainedFollowers(Long ownerUserId);
    /** Users who blocked the owner. */
    List<EngagedUserWithMetadataModel> getBlockMeUsers(Long ownerUserId);
    /** The owner's close friends. */
    List<EngagedUserWithMetadataModel> getBesties(Long ownerUserId);
    /** Users of the owner whose accounts were closed. */
    List<EngagedUserWithMetadataModel> getClosedAccounts(Long ownerUserId);
    /** Users who tagged the owner, most first. */
    List<EngagedUserWithMetadataModel> getTagYouUsers(Long ownerUserId);
    /** Users whose medias the owner liked and who do not follow the owner. */
    List<EngagedUserWithMetadataModel> getYouLikedButNoFollowUsers(Long ownerUserId);
    /** Users who like or comment on the owner's medias without following. */
    List<EngagedUserWithMetadataModel> getLikeOrCommentButNoFollowUsers(Long ownerUserId);
    /** Users who like the owner's medias without following, most first. */
    List<EngagedUserWithMetadataModel> getMostLikeNotFollowUsers(Long ownerUserId);
    /** Users who comment on the owner's medias without following, most first. */
    List<EngagedUserWithMetadataModel> getMostCommentNotFollowUsers(Long ownerUserId);
    /** Followers who neither like nor comment on the owner's medias. */
    List<EngagedUserWithMetadataModel> getNoLikeOrCommentUsers(Long ownerUserId);
    /** Users whose medias the owner liked most. */
    List<EngagedUserWithMetadataModel> getYouMostLikedUsers(Long ownerUserId);
    /** Users who like and comment on the owner's medias most. */
    List<EngagedUserWithMetadataModel> getMostEngagedUsers(Long ownerUserId);
    /** The five users who like and comment on the owner's medias most. */
    List<EngagedUserWithMetadataModel> getMostEngagedTop5Users(Long ownerUserId);
    /** Followers who like and comment on the owner's medias least. */
    List<EngagedUserWithMetadataModel> getLeastEngagedUsers(Long ownerUserId);
    /** Users who like the owner's medias most. */
    List<EngagedUserWithMetadataModel> getMostLikeUsers(Long ownerUserId);
    /** Followers who like the owner's medias least. */
    List<EngagedUserWithMetadataModel> getLeastLikeUsers(Long ownerUserId);
    /** Users who comment on the owner's medias most. */
    List<EngagedUserWithMetadataModel> getMostCommentUsers(Long ownerUserId);
    /** Followers who comment on the owner's medias least. */
    List<EngagedUserWithMetadataModel> getLeastCommentUsers(Long ownerUserId);
    /** The owner's bookmarked users. */
    List<EngagedUserBookmarkedWithMetadataModel> getBookmarkedUsers(Long ownerUserId);
    /** The counts of the owner's dashboard. */
    UserDashboardDetailView getDashboardStats(Long ownerUserId);
}
