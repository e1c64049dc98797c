/*
 * Declares the data-access contract app code uses for an Instagram account: cookie and
 * current-user refresh, user, follower, media, story, highlight and location lookups, report
 * lists, and local add, update and delete calls. Many lookups come in more than one form. A
 * LiveData form hands its result to observers later. A blocking Sync form returns the value or
 * throws. A suspend Batch form returns nothing or only a Boolean. The report and ranking getters
 * take no arguments, so their results depend only on state the implementation holds.
 */
package com.galvotra.insdk

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import com.fasterxml.jackson.core.JsonProcessingException
import com.galvotra.insdk.database.models.AppUserModel
import com.galvotra.insdk.database.models.EngagedUserBookmarkedModel
import com.galvotra.insdk.database.models.EngagedUserBookmarkedWithMetadataModel
import com.galvotra.insdk.database.models.EngagedUserModel
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.database.models.MediaDeletedUserModel
import com.galvotra.insdk.database.models.MediaModel
import com.galvotra.insdk.database.models.NotificationEntityModel
import com.galvotra.insdk.database.models.StalkerCandidateWithMetadataModel
import com.galvotra.insdk.database.models.StoryModel
import com.galvotra.insdk.database.models.StoryViewerWithMetadataModel
import com.galvotra.insdk.database.models.UserDashboardDetailView
import com.galvotra.insdk.database.models.UserStatsModel
import com.galvotra.insdk.database.models.UserStoryViewCountModel
import com.galvotra.insdk.enums.NotificationTypes
import com.galvotra.insdk.models.AnonymousUserInfoResponseModel
import com.galvotra.insdk.models.CommentsResponseModel
import com.galvotra.insdk.models.FeedModel
import com.galvotra.insdk.models.FeedNodeModel
import com.galvotra.insdk.models.FollowRequestsResponseModel
import com.galvotra.insdk.models.FriendDetailResponseModel
import com.galvotra.insdk.models.FriendshipShowManyItemModel
import com.galvotra.insdk.models.FriendshipShowResponseModel
import com.galvotra.insdk.models.HighlightReelModel
import com.galvotra.insdk.models.HightlightItemModel
import com.galvotra.insdk.models.IGTVModel
import com.galvotra.insdk.models.IGTVResposeModel
import com.galvotra.insdk.models.LeastInteractedFollowersResponseModel
import com.galvotra.insdk.models.MediaLikersResponseModel
import com.galvotra.insdk.models.StoryArchiveResponseModel
import com.galvotra.insdk.models.StoryUserListResponseModel
import com.galvotra.insdk.models.TimelineModel
import com.galvotra.insdk.models.UnfollowResponseModel
import com.galvotra.insdk.models.UserFollowersResponseModel
import com.galvotra.insdk.models.UserMediasResponseModel
import com.galvotra.insdk.models.UserResponseModel
import com.galvotra.insdk.models.UserStoryResponseModel
import com.galvotra.insdk.models.UserStoryViewerResponseModel
import com.galvotra.insdk.models.UserTopSearchResponseModel
import com.galvotra.insdk.models.queryhashmodels.FollowersResponseModel
import com.galvotra.insdk.models.queryhashmodels.MediaListResponseModel
import com.galvotra.insdk.models.queryhashmodels.MediaNodeModel
import location.LocationMedia
import location.LocationMediaPage
import location.Venue
import retrofit2.Response
import java.io.IOException
import java.util.ArrayList

@Keep
interface IRepository {

    fun refreshCookie(cookie: String)
    fun getCurrentUser(): LiveData<UserResponseModel>

    /**
     * refreshCurrentUser returns no value, so getCurrentUser above is the member here that yields
     * a current user.
     */
    fun refreshCurrentUser()
    /**
     * get user stories
     *
     * @param userId Instagram user id
     *
     * @return UserStoryResponseModel
     */
    fun getUserStories(userId: Long?): LiveData<UserStoryResponseModel>
    @Throws(IOException::class)
    suspend fun getUserStoriesBatch(userId: Long?)
    /**
     * Returns the raw Retrofit Response, so the caller must check isSuccessful() and handle body()
     * being null on a non-2xx reply.
     */
    @Throws(IOException::class)
    fun getUserStoriesSync(userId: Long?): Response<UserStoryResponseModel>
    fun searchUsers(query: String): LiveData<UserTopSearchResponseModel>
    fun searchUsersAnoymous(query: String): LiveData<UserTopSearchResponseModel>

    /**
     * FOLLOW USER
     */
    fun followUser(userId: Long?): LiveData<UnfollowResponseModel>
    fun followUserSync(userId: Long?): UnfollowResponseModel
    /**
     * friendshipShow is the blocking form and friendshipShowAsync the LiveData form, the reverse
     * of the Sync suffix used by pairs such as getFriendDetail and getFriendDetailSync.
     */
    @Throws(IOException::class)
    fun friendshipShow(userId: Long?):FriendshipShowResponseModel
    fun friendshipShowAsync(userId: Long?):LiveData<FriendshipShowResponseModel>
    fun getFriendDetail(userId: Long?):LiveData<FriendDetailResponseModel>
    @Throws(IOException::class)
    fun getFriendDetailSync(userId: Long?):FriendDetailResponseModel

    fun getFriendStatusMany(userIds:ArrayList<Long>):LiveData<List<FriendshipShowManyItemModel>>
    fun getFriendships(userId: Long)
    /**
     * The cursor is a non-null String here, unlike the nullable cursor of getStoryArchieve, so a
     * caller with no cursor must still pass a string.
     */
    fun getFollowRequestList(cursor: String):LiveData<FollowRequestsResponseModel>
    fun unfollowUser(userId: Long?): LiveData<UnfollowResponseModel>
    fun unfollowUserSync(userId: Long?): UnfollowResponseModel
    /**
     * LIKE POST
     */
    @Throws(JsonProcessingException::class)
    fun likePost(mediaId: String): LiveData<Boolean>
    /**
     * likePost declares Jackson's JsonProcessingException, a subclass of IOException, while this
     * blocking form declares the wider IOException itself.
     */
    @Throws(IOException::class)
    fun likePostSync(mediaId: String):Boolean
    @Throws(JsonProcessingException::class)
    fun unlikePost(mediaId:String): LiveData<Boolean>

    /**
     * USER DETAIL
     */
    fun getUserDetails(userId: Long?): LiveData<EngagedUserWithMetadataModel>
    /**
     * Keyed by a username String rather than the numeric id that getUserDetails takes, and returns
     * its model directly instead of through LiveData.
     */
    fun getAnonymousUserDetailSync(username: String): AnonymousUserInfoResponseModel

    /**
     * USER MEDIAS
     */
    fun getUserMedias(userId: Long?): LiveData<UserMediasResponseModel>
    fun getUserInPhoto(userId: String,cursor: String?):LiveData<FeedModel>
    fun getMediaLikers(mediaId:String):LiveData<MediaLikersResponseModel>
    /**
     * Takes the media id as Long?, whereas getMediaLikers takes a String, so callers holding one
     * form must convert it.
     */
    @Throws(IOException::class)
    fun getLikedUserListSync(mediaId: Long?):List<InstaUserMetadataModel>

    /**
     * USER FRIENDS
     */
    @Throws(IOException::class)
    suspend fun getUserFollowersAndFollowingsQueryHashBatch(userId: Long?):Boolean
    /**
     * These suspend variants report only a Boolean. Of the three follower batches, only the
     * query-hash one declares IOException.
     */
    suspend fun getUserFollowersAndFollowingsBatch(userId: Long?):Boolean
    suspend fun getUserFollowersAndFollowingsOnlyBatch(userId: Long?):Boolean
    fun getUserFollowers(userId: Long?): LiveData<UserFollowersResponseModel>
    /**
     * maxId is a nullable cursor and count is passed as a String, not a number.
     * getUserFollowingWithPaging has the same shape.
     */
    fun getUserFollowersWithPaging(userId: Long?, maxId: String?,count:String): LiveData<UserFollowersResponseModel>
    fun getUserFollowingWithPaging(userId: Long?, maxId: String?,count:String): LiveData<UserFollowersResponseModel>
    fun getUserFollowing(userId: Long?): LiveData<UserFollowersResponseModel>

    suspend fun getLastFollowerChanges(userId: Long?,userSdkInnerDb:Int):Boolean

    /**
     * USER MEDIAS
     */
    fun getUserPosts(userId: Long?,max_id:String?): LiveData<FeedModel>
    fun getUserMediasQueryHash(userId: Long?): LiveData<MediaListResponseModel>
    /**
     * Of the five media batch calls, the QueryHash, plain and LastMedias ones declare IOException.
     * All of them return Unit.
     */
    suspend fun getUserMediaDataWithThinkBatch(userId: Long?)
    @Throws(IOException::class)
    suspend fun getUserMediaDataQueryHashBatch(userId: Long?)
    @Throws(IOException::class)
    suspend fun getUserMediaDataBatch(userId: Long?)
    suspend fun getUserMediaDataOnlyBatch(userId: Long?)
    @Throws(IOException::class)
    suspend fun getUserLastMediasDataBatch(userId: Long?)



    /*************
     * REPORTING
     */
    fun getBlockMeUsers():LiveData<List<EngagedUserWithMetadataModel>>
    /**
     * Each report getter takes no arguments, and most of them return LiveData lists.
     */
    fun getClosedAccounts(): LiveData<List<InstaUserMetadataModel>>
    /**
     * getStalkerCandidates returns a plain List rather than LiveData, so the caller receives the
     * list in the call itself.
     */
    fun getStalkerCandidates():List<StalkerCandidateWithMetadataModel>
    fun getFollowersYouFollow(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getFollowersYouNotFollow(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getFollowings(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getFollowers(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getTagYouUsers():LiveData<List<EngagedUserWithMetadataModel>>
    fun getLostUsers():LiveData<List<EngagedUserWithMetadataModel>>
    fun getGainedUsers():LiveData<List<EngagedUserWithMetadataModel>>
    fun getFollowingsNotFollowYou(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getYouLikedButNoFollowUsers(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getLikeOrCommentButNoFollowUsers(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getMostLikeNotFollowUsers(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getMostCommenNotFollowUsers(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getNoLikeOrCommentUsers(): LiveData<List<EngagedUserWithMetadataModel>>
    /**
     * getFavUsers yields EngagedUserBookmarkedWithMetadataModel, while insertBookmarkedUser below
     * takes the plain EngagedUserBookmarkedModel.
     */
    fun getFavUsers(): LiveData<List<EngagedUserBookmarkedWithMetadataModel>>
    fun getYouMostLikedUsers(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getYourBesties(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getUsersDeleteLike(): LiveData<List<MediaDeletedUserModel>>
    fun getUsersDeleteComment(): LiveData<List<MediaDeletedUserModel>>

    /**
     * STORIES VIEWS
     */
    fun getStoryArchieve(cursor:String?):LiveData<StoryArchiveResponseModel>
    /**
     * The result is LiveData<Any>, so observers must check and cast the value before use.
     */
    fun getStoryArchieveMedias(stories:ArrayList<String>):LiveData<Any>
    fun getUserStorViewers(storyId:String):LiveData<UserStoryViewerResponseModel>
    fun getStoryUserList():LiveData<StoryUserListResponseModel>
    fun getUserActiveStories():LiveData<List<StoryModel>>
    /**
     * stories is nullable, and the method returns Unit, so it passes nothing back to the caller.
     */
    suspend fun getUserArchivedStoryViewersBatch(userId:Long?,stories:List<String>?)
    /**
     * Coordinates are Strings here while getNearLocation takes nullable Doubles, so callers
     * convert between the two forms.
     */
    fun getNearestUserList(latitude: String, longitude: String, locations: ArrayList<LocationMedia>): LiveData<LocationMediaPage>
    fun getNearLocation(latitude: Double?, longitude: Double?): LiveData<ArrayList<Venue>>
    fun deleteByUserId(userId:Long?)
    fun getIgtvDetail(userPk:String):LiveData<IGTVModel>
    fun getIgtvDetailSync(userPk:String):IGTVModel
    fun getPostDetail(pk:String):LiveData<FeedNodeModel>
    /**
     * getPostDetailSync may return null, unlike the LiveData form above it, so callers must handle
     * a missing post.
     */
    fun getPostDetailSync(pk:String):FeedNodeModel?
    @Throws(IOException::class)
    fun getPostDetailByShortcode(shortcode:String):MediaNodeModel
    /**
     * Returns the same MediaNodeModel as the shortcode lookup but declares no IOException.
     */
    fun getPostDetailByLink(link:String):MediaNodeModel
    @Throws(IOException::class)
    fun getUserFromPostDetailSync(shortcode:String):InstaUserMetadataModel
    fun getUserFromPostDetail(shortcode: String):LiveData<InstaUserMetadataModel>
    fun getUserIgtvs(userPk:Long?,maxId:String):LiveData<IGTVResposeModel>

    fun getMostPostsInTimeline(pk:Long?):LiveData<LeastInteractedFollowersResponseModel>
    fun getTimeline(initialLoad:Boolean,cursor:String?): LiveData<TimelineModel>
    fun getMediaComments(mediaId:String):LiveData<CommentsResponseModel>
    /**
     * Returns a list of StoryViewerWithMetadataModel, whereas getUserStorViewers takes the same
     * kind of String story id and returns a single response model.
     */
    fun getStoryViewers(storyId: String): LiveData<List<StoryViewerWithMetadataModel>>

    ///////////////////////
    // Highlights
    ///////////////////////
    fun getUserHightlightedStories(userId:String):LiveData<ArrayList<HightlightItemModel>>
    /**
     * Highlights looked up by a String id come back as item models, and by a Long? id as reel
     * models.
     */
    fun getUserHighlights(userId:Long?):LiveData<ArrayList<HighlightReelModel>>


    fun getUserInfoByID(userId:String):LiveData<InstaUserMetadataModel>
    @Throws(IOException::class)
    fun getUserInfoByIDSync(userId:String):InstaUserMetadataModel

    /**
     * The media ranking getters take no arguments and return LiveData lists of MediaModel.
     * getDbUserMedias below returns its list directly.
     */
    fun getMostLikedMedias(): LiveData<List<MediaModel>>
    fun getLeastLikedMedias(): LiveData<List<MediaModel>>
    fun getMostCommentedMedias(): LiveData<List<MediaModel>>
    fun getLeastCommentedMedias(): LiveData<List<MediaModel>>
    fun getMostPopularMedias(): LiveData<List<MediaModel>>
    fun getLeastPopularMedias(): LiveData<List<MediaModel>>
    fun getTop5PopuplarMedias(): LiveData<List<MediaModel>>
    fun getMostViewedMedias(): LiveData<List<MediaModel>>
    fun getLeastViewedMedias(): LiveData<List<MediaModel>>
    fun getMostViewedStories(): LiveData<List<StoryModel>>

    fun getDbUserMedias(): List<MediaModel>
    fun getLeastEngagedUsers(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getMostEngagedUsers(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getMostEngagedTop5UsersWithMetadata(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getMostLikeUsers(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getMostCommentUsers(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getLeastLikeUsers(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getLeastCommentUsers(): LiveData<List<EngagedUserWithMetadataModel>>
    fun getDashboardStats(): LiveData<UserDashboardDetailView>
    /**
     * The direct form of getDashboardStats, returning the view without an observer.
     */
    fun getDashboardStatsSync() : UserDashboardDetailView

    fun getNotifications(): List<NotificationEntityModel>
    fun updateUsers(users:List<AppUserModel>)
    /**
     * ADD OR UPDATE
     */
    fun insertUser(user: InstaUserMetadataModel):Long
    fun insertStories(stories:ArrayList<StoryModel>)
    fun storySeen(stroyId:String,userId:String):LiveData<Boolean>
    /**
     * These bulk updates take no arguments and return nothing.
     */
    fun storiesUpdateAllDefaultToFalse()
    fun updateAllSeen()
    fun updateAllDefaultToFalse()
    fun updateStory(story:StoryModel)
    fun deleteAllNotifications()
    /**
     * A null argument resolves to this overload, because the NotificationTypes overload accepts
     * only a non-null value. Passing a NotificationTypes value picks the other overload.
     */
    fun deleteNotification(notificationId: Long?)
    fun deleteNotification(notificationType: NotificationTypes)
    /**
     * The insert calls each return a Long, while the update and delete calls return nothing.
     */
    fun insertUserStats(userStats:UserStatsModel):Long
    fun insertBookmarkedUser(bookmarkedUser: EngagedUserBookmarkedModel):Long
    fun deleteBookmark(userId: Long?)
    fun insertUserEngagement(user: EngagedUserModel):Long
    fun updateEngagedUser(user: EngagedUserModel)
    /**
     * Returns a nullable model, so callers must handle null. updatefollowingStateDb takes the same
     * model type.
     */
    fun getEngagedUser(userId:Long?):EngagedUserModel?
    fun updatefollowingStateDb(user: EngagedUserModel)
    /**
     * getDefaultAppUser is nullable, so callers must handle the case of no default user.
     */
    fun getDefaultAppUser(): AppUserModel?
    fun updateAppUser(user: AppUserModel)

    fun getUserStats(): LiveData<List<UserStatsModel>>

    fun insertAppUser(user: AppUserModel):Long
    /**
     * getStoryById also returns a nullable StoryModel.
     */
    fun getStoryById(storyId:String):StoryModel?
    fun getFollowerMostViewedCount():LiveData<List<UserStoryViewCountModel>>
    fun getFollowerLeastViewedCount():LiveData<List<UserStoryViewCountModel>>
    fun getNotFollowMeMostViewedCount():LiveData<List<UserStoryViewCountModel>>
    fun getNotFolloweLeastViewedCount():LiveData<List<UserStoryViewCountModel>>
    fun getLeastViewedStories():LiveData<List<StoryModel>>
    fun getArchivedStories():LiveData<List<StoryModel>>

    fun getAllUsers(): List<AppUserModel>

    /**
     * initSdk takes no arguments, returns nothing and declares no exceptions.
     */
    fun initSdk()

    /**
     * These suspend calls return Unit, so the caller gets no feeds back from them directly.
     */
    suspend fun getLikedFeedsBash(userId: Long?)
    suspend fun getTaggedFeedsBash(userId: Long?)

    /**
     * Returns the queryhash package's FollowersResponseModel, a different type from the
     * UserFollowersResponseModel that getUserFollowers returns.
     */
    fun getUserFollowersQueryHash(userId: Long?): LiveData<FollowersResponseModel>
}
