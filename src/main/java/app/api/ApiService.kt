/*
 * Declares Retrofit calls for the www and i host web and mobile endpoints. Each method only builds
 * a Call, and nothing is sent until the caller executes or enqueues it. Relative paths resolve
 * against the base URL of the Retrofit instance that creates the service, while absolute URLs
 * ignore that base. Paged methods take a cursor from an earlier response as max_id, min_id or
 * cursor. Most POSTs that change state take a caller-supplied signed_body, and methods typed
 * Call<Any> leave reading the body to the caller.
 */
package app.api

import com.galvotra.insdk.models.AnonymousUserInfoResponseModel
import com.galvotra.insdk.models.CommentsResponseModel
import com.galvotra.insdk.models.FollowRequestsResponseModel
import com.galvotra.insdk.models.FriendDetailResponseModel
import com.galvotra.insdk.models.FriendshipShowResponseModel
import com.galvotra.insdk.models.GetUserBestiesListResponseModel
import com.galvotra.insdk.models.LeastInteractedFollowersResponseModel
import com.galvotra.insdk.models.MediaLikersResponseModel
import com.galvotra.insdk.models.StoryArchiveResponseModel
import com.galvotra.insdk.models.StoryUserListResponseModel
import com.galvotra.insdk.models.TimelineModel
import com.galvotra.insdk.models.UnfollowResponseModel
import com.galvotra.insdk.models.UserFollowersResponseModel
import com.galvotra.insdk.models.UserLikedFeedsResponseModel
import com.galvotra.insdk.models.UserMediasResponseModel
import com.galvotra.insdk.models.UserResponseModel
import com.galvotra.insdk.models.UserStoryResponseModel
import com.galvotra.insdk.models.UserStoryViewerResponseModel
import com.galvotra.insdk.models.UserTaggedFeedListResponseModel
import com.galvotra.insdk.models.UserTopSearchResponseModel
import com.galvotra.insdk.models.queryhashmodels.FollowersResponseModel
import com.galvotra.insdk.models.queryhashmodels.FollowingListResponseModel
import com.galvotra.insdk.models.queryhashmodels.MediaCommentsQueryHashResponseModel
import com.galvotra.insdk.models.queryhashmodels.MediaLikersQueryHashResponseModel
import com.galvotra.insdk.models.queryhashmodels.MediaListResponseModel
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Private apis */
interface ApiService {
    /**
     * The absolute URL bypasses the base URL, and Retrofit URL-encodes userName into the path
     * segment.
     */
    @GET("https://www.instagram.com/{user_name}/?__a=1")
    fun getAnonymousUserInfo(
        @Path("user_name") userName: String
    ): Call<AnonymousUserInfoResponseModel>

    /**
     * Only query varies between calls; context, rank_token and include_reel are fixed in the URL
     * and sent every time.
     */
    @GET("https://www.instagram.com/web/search/topsearch/?context=blended&rank_token=0.4030228165228227&include_reel=true")
    fun searchTopUsers(
        @Query("query") userName: String
    ): Call<UserTopSearchResponseModel>

    @GET("https://www.instagram.com/tv/{shortcode}/?__a=1")
    fun getTvDetailByShortcode(
        @Path("shortcode") shortcode: String
    ): Call<Any>

    @GET("media/{id}/comments/?can_support_threading=true")
    fun getMediaComments(
        @Path("id") mediaId: String,
        @Query("min_id") nextId: String? = null
    ): Call<CommentsResponseModel>

    @GET("usertags/{userId}/feed/")
    fun getUserTaggedFeedList(
        @Path("userId") userId: Long?,
        @Query("rank_token") rankToken: String,
        @Query("max_id") nextId: String? = null
    ): Call<UserTaggedFeedListResponseModel>

    /**
     * Only variables changes between calls, and Retrofit sends it as one URL-encoded query value,
     * so callers pass raw text. The query_hash is fixed in the URL.
     */
    @GET("https://www.instagram.com/graphql/query/?query_hash=bc3296d1ce80a24b1b6e40b1e72903f5")
    fun getMediaCommentsQuery(
        @Query("variables") variables: String
    ): Call<MediaCommentsQueryHashResponseModel>

    @GET("https://www.instagram.com/graphql/query/?query_hash=c76146de99bb02f6415203be841dd25a")
    fun getFollowers(
        @Query("variables") variables: String
    ): Call<FollowersResponseModel>

    @GET("https://www.instagram.com/graphql/query/?query_hash=c9100bf9110dd6361671f113dd02e7d6")
    fun getUserPostsQuery(
        @Query("variables") variables: String
    ): Call<Any>

    @GET("https://www.instagram.com/graphql/query/?query_hash=bc78b344a68ed16dd5d7f264681c4c76")
    fun getUserIgtvsQuery(
        @Query("variables") variables: String
    ): Call<Any>

    @GET("https://www.instagram.com/graphql/query/?query_hash=1b84447a4d8b6d6d0426fefb34514485")
    fun getLocationMediasQuery(
        @Query("variables") variables: String
    ): Call<Any>

    /**
     * There is no cursor parameter, so each call requests a single response.
     */
    @GET("media/{id}/likers/")
    fun getMediaLikers(
        @Path("id") mediaId: String
    ): Call<MediaLikersResponseModel>

    /**
     * A null latitude or longitude omits that parameter; otherwise the Double is sent as text, so
     * 51.5 becomes latitude=51.5.
     */
    @GET("https://i.instagram.com/api/v1/location_search/?rank_token=0.41461041482279537")
    fun getNearLocation(
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?
    ): Call<Any>

    @GET("https://www.instagram.com/p/{shortcode}/?__a=1")
    fun getPostDetailByShortcode(
        @Path("shortcode") shortcode: String
    ): Call<Any>

    /**
     * The archive cursor goes out as max_id even though the parameter is called timestamp, and it
     * is required.
     */
    @GET("archive/reel/day_shells/?include_cover=0")
    fun getStoryArchieve(
        @Query("max_id") timestamp: String
    ): Call<StoryArchiveResponseModel>

    @GET("feed/reels_tray/")
    fun getStoryUserList(): Call<StoryUserListResponseModel>

    /**
     * A null userId throws when the request is built, as with every Long? path id here.
     */
    @GET("friendships/show/{id}")
    fun getFriendshipShow(
        @Path("id") userId: Long?
    ): Call<FriendshipShowResponseModel>

    @FormUrlEncoded
    @POST("feed/reels_media/")
    fun getStoryArchieveMedia(
        @Field("signed_body") signedBody: String,
        @Field("ig_sig_key_version") apiVersion: Int = 4
    ): Call<Any>

    /**
     * A null maxId omits max_id; later pages pass the cursor from the previous viewer response.
     */
    @GET("media/{mediaId}/list_reel_media_viewer/")
    fun getStoryViewers(
        @Path("mediaId") mediaId: String,
        @Query("max_id") maxId: String? = null
    ): Call<UserStoryViewerResponseModel>

    /**
     * Uses the same query_hash and parameter as getPostOwnerInfo, so the two send identical
     * requests for identical variables.
     */
    @GET("https://www.instagram.com/graphql/query/?query_hash=2b0673e0dc4580674a88d426fe00ea90")
    fun getUserFromPostDetail(
        @Query("variables") variables: String
    ): Call<Any>

    @GET("https://www.instagram.com/graphql/query/?query_hash=52a36e788a02a3c612742ed5146f1676")
    fun getUserHightlightedStories(
        @Query("variables") variables: String
    ): Call<Any>

    /**
     * The userID is a non-null String path segment, so it cannot hit the null-path failure of the
     * Long? ids.
     */
    @GET("https://i.instagram.com/api/v1/users/{userID}/info/")
    fun getUserInfoByID(
        @Path("userID") userID: String
    ): Call<Any>

    /**
     * getUserFollowersWithQuery uses the same path; with its query left null, the two build the
     * same request.
     */
    @GET("friendships/{id}/followers")
    fun getUserFollowers(
        @Path("id") userId: Long?,
        @Query("rank_token") rankToken: String,
        @Query("max_id") nextId: String? = null
    ): Call<UserFollowersResponseModel>

    @GET("feed/user/{userId}/reel_media/")
    fun getUserStories(
        @Path("userId") userId: Long?
    ): Call<UserStoryResponseModel>

    /**
     * The media id goes in the path, and the form body carries only signed_body and the key
     * version, the same as likeMedia.
     */
    @FormUrlEncoded
    @POST("media/{mediaId}/unlike/")
    fun unlikeMedia(
        @Path("mediaId") mediaId: String,
        @Field("signed_body") signedBody: String,
        @Field("ig_sig_key_version") apiVersion: Int = 4
    ): Call<Any>

    @GET("https://www.instagram.com/graphql/query/?query_hash=e769aa130647d2354c40ea6a439bfc08")
    fun getUserHighlightsQuery(
        @Query("variables") variables: String
    ): Call<Any>

    /**
     * A null maxId omits the cursor and requests the first list.
     */
    @GET("friendships/besties/")
    fun getUserBestiesList(@Query("max_id") maxId: String? = null): Call<GetUserBestiesListResponseModel>

    @GET("https://www.instagram.com/graphql/query/?query_hash=d04b0a864b4b54837c0d870b0e77e076")
    fun getFollowingList(
        @Query("variables") variables: String
    ): Call<FollowingListResponseModel>

    /**
     * has_chaining=false is fixed in the URL; only the path id varies.
     */
    @GET("users/{id}/info?has_chaining=false")
    fun getFriendDetail(
        @Path("id") userId: Long?
    ): Call<FriendDetailResponseModel>

    @GET("friendships/{id}/following")
    fun getUserFollowing(
        @Path("id") userId: Long?,
        @Query("rank_token") rankToken: String,
        @Query("max_id") nextId: String? = null
    ): Call<UserFollowersResponseModel>

    @GET("https://www.instagram.com/graphql/query/?query_hash=2b0673e0dc4580674a88d426fe00ea90")
    fun getPostOwnerInfo(
        @Query("variables") variables: String
    ): Call<Any>

    /**
     * The target id is in the path and the signed body in the form; the response model is shared
     * with followUser.
     */
    @FormUrlEncoded
    @POST("friendships/destroy/{id}/")
    fun unfollowUser(
        @Path("id") userId: Long?,
        @Field("signed_body") signedBody: String,
        @Field("ig_sig_key_version") apiVersion: Int = 4
    ): Call<UnfollowResponseModel>

    /**
     * The cursor is non-null, so even a first request must send a cursor value.
     */
    @GET("https://i.instagram.com/accounts/access_tool/current_follow_requests?__a=1")
    fun getFollowRequests(
        @Query("cursor") cursor: String
    ): Call<FollowRequestsResponseModel>

    @GET("feed/liked/")
    fun getLikedFeeds(@Query("max_id") maxId: String? = null): Call<UserLikedFeedsResponseModel>

    /**
     * Each postData entry becomes a form field, with values converted to text. The three headers
     * and max_id are required on every call.
     */
    @FormUrlEncoded
    @POST("feed/timeline/")
    fun fetchTimeline(
        @FieldMap postData: Map<String, Any>,
        @Header("X-Ads-Opt-Out") adOut: String,
        @Header("X-Google-AD-ID") googleAdID: String,
        @Header("X-DEVICE-ID") deviceID: String,
        @Query("max_id") maxID: String
    ): Call<TimelineModel>

    @GET("https://www.instagram.com/graphql/query/?query_hash=ff260833edf142911047af6024eb634a")
    fun getPostDetailQuery(
        @Query("variables") variables: String
    ): Call<Any>

    /**
     * query is fixed empty in the URL, so only rank_token varies.
     */
    @GET("friendships/smart_groups/most_seen_in_feed/?search_surface=follow_list_page&query=&enable_groups=true")
    fun getLeastInteractedFollowers(
        @Query("rank_token") rankToken: String
    ): Call<LeastInteractedFollowersResponseModel>

    @GET("friendships/{id}/followers")
    fun getUserFollowersWithQuery(
        @Path("id") userId: Long?,
        @Query("rank_token") rankToken: String,
        @Query("query") query: String? = null,
        @Query("max_id") nextId: String? = null
    ): Call<UserFollowersResponseModel>

    /**
     * The absolute v2 URL bypasses the base URL; reel and live_vod are fixed query flags alongside
     * the signed form body.
     */
    @FormUrlEncoded
    @POST("https://i.instagram.com/api/v2/media/seen/?reel=1&live_vod=0")
    fun storyMediaSeen(
        @Field("signed_body") signedBody: String,
        @Field("ig_sig_key_version") apiVersion: Int = 4
    ): Call<Any>

    /**
     * Same path as getUserFollowing; a non-null query adds a query parameter, and null leaves the
     * request unchanged.
     */
    @GET("friendships/{id}/following")
    fun getUserFollowingWithQuery(
        @Path("id") userId: Long?,
        @Query("rank_token") rankToken: String,
        @Query("query") query: String? = null,
        @Query("max_id") nextId: String? = null
    ): Call<UserFollowersResponseModel>

    /**
     * A null nextId fetches without max_id; a null userId throws when the request is built.
     */
    @GET("feed/user/{id}")
    fun getUserMedias(
        @Path("id") userId: Long?,
        @Query("max_id") nextId: String? = null
    ): Call<UserMediasResponseModel>

    /**
     * Unlike the signed POSTs, this sends the token, uuid and ids as plain form fields, and
     * user_ids is one string that the caller assembles.
     */
    @FormUrlEncoded
    @POST("friendships/show_many/")
    fun showManyFriendships(
        @Field("_csrftoken") csrfToken: String,
        @Field("user_ids") userIds: String,
        @Field("_uuid") uuid: String
    ): Call<Any>

    @GET("https://www.instagram.com/graphql/query/?query_hash=d5d763b1e2acf209d62d22d184488e57")
    fun getMediaLikersQuery(
        @Query("variables") variables: String
    ): Call<MediaLikersQueryHashResponseModel>

    @GET("https://www.instagram.com/graphql/query/?query_hash=d496eb541e5c789274548bf473cc553e")
    fun getMediaListQuery(
        @Query("variables") variables: String
    ): Call<MediaListResponseModel>

    @FormUrlEncoded
    @POST("media/{mediaId}/like/")
    fun likeMedia(
        @Path("mediaId") mediaId: String,
        @Field("signed_body") signedBody: String,
        @Field("ig_sig_key_version") apiVersion: Int = 4
    ): Call<Any>

    /**
     * Has the same form as unfollowUser, differing only in path, and parses into the same response
     * model.
     */
    @FormUrlEncoded
    @POST("friendships/create/{id}/")
    fun followUser(
        @Path("id") userId: Long?,
        @Field("signed_body") signedBody: String,
        @Field("ig_sig_key_version") apiVersion: Int = 4
    ): Call<UnfollowResponseModel>

    /**
     * Takes no parameters; the response depends only on whatever the client sends with every
     * request.
     */
    @GET("accounts/current_user")
    fun getCurrentUser(): Call<UserResponseModel>
}
