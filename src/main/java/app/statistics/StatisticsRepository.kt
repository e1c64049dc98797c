/*
 * Works over one shared cookie and one random uuid. The suspend batch methods run on IO: they page
 * the API through pages(), write user metadata first and then the engaged, media, story and
 * stalker rows, and add a notification when followers were gained, lost or blocked. Reports go
 * through report(), which runs a DAO query for owner() on IO and hands the result to a publisher
 * on the main thread. One-shot reads go through fetch() or enqueue a callback into a fresh
 * LiveData, while the blocking forms run the call on the caller's thread. Once set by initSdk or
 * refreshCookie, the cookie goes on api requests and on no publicApi request.
 */
package app.statistics

import android.app.Application
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.ApiService
import app.api.PublicApi
import com.galvotra.insdk.IRepository
import com.galvotra.insdk.database.InstaLibDatabase
import com.galvotra.insdk.database.models.AppUserModel
import com.galvotra.insdk.database.models.EngagedUserBookmarkedModel
import com.galvotra.insdk.database.models.EngagedUserBookmarkedWithMetadataModel
import com.galvotra.insdk.database.models.EngagedUserModel
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.database.models.MediaCommenterModel
import com.galvotra.insdk.database.models.MediaDeletedUserModel
import com.galvotra.insdk.database.models.MediaLikerModel
import com.galvotra.insdk.database.models.MediaModel
import com.galvotra.insdk.database.models.NotificationEntityModel
import com.galvotra.insdk.database.models.StalkerCandidateEntityModel
import com.galvotra.insdk.database.models.StalkerCandidateWithMetadataModel
import com.galvotra.insdk.database.models.StoryModel
import com.galvotra.insdk.database.models.StoryViewerModel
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
import com.galvotra.insdk.models.FriendModel
import com.galvotra.insdk.models.FriendshipShowManyItemModel
import com.galvotra.insdk.models.FriendshipShowResponseModel
import com.galvotra.insdk.models.HighlightReelModel
import com.galvotra.insdk.models.HightlightItemModel
import com.galvotra.insdk.models.IGTVModel
import com.galvotra.insdk.models.IGTVResposeModel
import com.galvotra.insdk.models.LeastInteractedFollowersResponseModel
import com.galvotra.insdk.models.MediaItemModel
import com.galvotra.insdk.models.MediaLikersResponseModel
import com.galvotra.insdk.models.StoryArchiveResponseModel
import com.galvotra.insdk.models.StoryUserListResponseModel
import com.galvotra.insdk.models.TimelineModel
import com.galvotra.insdk.models.UnfollowResponseModel
import com.galvotra.insdk.models.UserFollowersResponseModel
import com.galvotra.insdk.models.UserMediasResponseModel
import com.galvotra.insdk.models.UserResponseModel
import com.galvotra.insdk.models.UserShort
import com.galvotra.insdk.models.UserStoryResponseModel
import com.galvotra.insdk.models.UserStoryViewerResponseModel
import com.galvotra.insdk.models.UserTopSearchResponseModel
import com.galvotra.insdk.models.queryhashmodels.FollowersResponseModel
import com.galvotra.insdk.models.queryhashmodels.MediaListResponseModel
import com.galvotra.insdk.models.queryhashmodels.MediaNodeModel
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import location.LocationMedia
import location.LocationMediaPage
import location.Venue
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import java.io.IOException
import java.util.Date
import java.util.UUID

/**
 * The SDK's engine: reads the network's API for the signed-in account, stores what it learns in
 * InstaLibDatabase, and answers the reports from there. Every report is for the default account,
 * the one signed in now.
 *
 * The API is reached at the network's own hosts, unless the system property [API_ADDRESS] names
 * another address (such as the stand-in server on this machine): then every request, ApiService's
 * absolute URLs too, goes there with its path kept.
 */
class StatisticsRepository(private val application: Application, private val db: InstaLibDatabase) : IRepository {

    companion object {
        /**
         * The interceptor reads this property on every request, so setting it later also redirects
         * clients that are already built.
         */
        const val API_ADDRESS = "insdk.api.address"
        private const val TAG = "StatisticsRepository"
        /** Graphql page size. */
        private const val FIRST = 12
    }

    /**
     * Volatile because refreshCookie writes the cookie while OkHttp's threads read it in the
     * interceptor on every request.
     */
    @Volatile
    private var cookie: String? = null
    /**
     * One random id per repository instance. It goes into the rank token, signed bodies, the
     * friendship lookup and timeline calls, so it changes whenever the repository is rebuilt.
     */
    private val uuid = UUID.randomUUID().toString()
    private val gson = Gson()
    /**
     * SupervisorJob keeps one failed report from cancelling the others, and the handler logs the
     * failure instead of crashing. Launches start on Main, so publishers can set LiveData values
     * directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, e -> Log.e(TAG, "report failed", e) })
    /**
     * Only refreshCurrentUser fills this; getCurrentUser hands out its own fresh LiveData instead.
     */
    private val currentUser = MutableLiveData<UserResponseModel>()

    /**
     * Each call builds a new OkHttpClient. api and publicApi each build theirs once, while signIn
     * builds one per sign-in.
     */
    private fun client(withCookie: Boolean) = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request().newBuilder()
        // Only the scheme, host and port are replaced, so the request keeps its path and query and
        // only its destination changes.
        System.getProperty(API_ADDRESS)?.toHttpUrl()?.let { target ->
            request.url(chain.request().url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build())
        }
        // The cookie is read at request time, so a refreshed cookie applies to later calls through
        // an already-built client.
        if (withCookie) cookie?.let { request.header("Cookie", it) }
        chain.proceed(request.build())
    }.build()

    /** The private API's root, as ApiService's absolute URLs give it. */
    private val apiRoot = ApiService::class.java.getMethod("getUserInfoByID", String::class.java)
        .getAnnotation(GET::class.java)!!.value.substringBefore("users/")

    /**
     * Enqueued callbacks are delivered on the main thread through the application's main executor,
     * so callbacks can set LiveData values directly.
     */
    private fun retrofit(withCookie: Boolean) = Retrofit.Builder().baseUrl(apiRoot).client(client(withCookie))
        .callbackExecutor(ContextCompat.getMainExecutor(application))
        .addConverterFactory(GsonConverterFactory.create()).build()

    private val api = retrofit(true).create(ApiService::class.java)
    private val publicApi = retrofit(false).create(PublicApi::class.java)

    /**
     * These are getters, not fields, so each access asks the database for its DAO again.
     */
    private val appUsers get() = db.appUserDao()
    private val engaged get() = db.engagedUserDao()
    private val medias get() = db.mediaDao()
    private val stories get() = db.storyDao()

    /** The signed-in account, whose data every report reads. */
    private fun owner(): Long? = appUsers.defaultUser?.userId

    /**
     * For owner 42 this gives "42_" followed by the uuid; a null owner gives "null_" followed by
     * the uuid.
     */
    private fun rankToken(owner: Long?) = "${owner}_$uuid"

    /**
     * Splits the cookie on ";", trims each pair and returns the value after the first "=" of the
     * csrftoken pair. For "a=1; csrftoken=xyz; b=2" it returns "xyz". With no cookie or no such
     * pair it falls back to an empty string.
     */
    private fun csrfToken() = cookie?.split(";")?.map { it.trim() }?.firstOrNull { it.startsWith("csrftoken=") }?.substringAfter("=") ?: ""

    /** The API's signed_body form, with no signature key at hand. */
    private fun signed(body: Map<String, Any?>) = "SIGNATURE." + gson.toJson(body + mapOf("_uuid" to uuid, "_csrftoken" to csrfToken()))

    /**
     * Null values are dropped, so a first page with after = null and first = 12 serializes as
     * {"id":42,"first":12} for id 42.
     */
    private fun variables(vararg pairs: Pair<String, Any?>) = gson.toJson(mapOf(*pairs).filterValues { it != null })

    /** Runs a call now, and fails on any answer but a success. */
    private fun <T> Call<T>.answer(): T {
        val response = execute()
        // A successful response with an empty body also throws. The message is the request's
        // encoded path, a colon and the HTTP code.
        return response.body()?.takeIf { response.isSuccessful } ?: throw IOException("${request().url.encodedPath}: ${response.code()}")
    }

    /**
     * Round-trips a value through Gson into org.json so nested fields can be read by name, as
     * getPostDetailByShortcode does.
     */
    private fun Any?.json() = JSONObject(gson.toJson(this))

    /** Reads a database report off the main thread and hands it to its publisher there. */
    private fun <T> report(query: (Long?) -> T, publish: suspend (MutableLiveData<T>, T) -> Unit): LiveData<T> {
        val data = MutableLiveData<T>()
        // owner() is read inside the IO block when the query runs. An exception from the query
        // goes to the scope's handler, and the LiveData then gets no value.
        scope.launch { publish(data, withContext(Dispatchers.IO) { query(owner()) }) }
        return data
    }

    /** Runs a call off the main thread and hands its answer to a publisher. */
    private fun <T, R> fetch(call: () -> Call<R>, publish: (MutableLiveData<T>, Response<R>) -> Unit): LiveData<T> {
        val data = MutableLiveData<T>()
        scope.launch {
            try {
                // Only IOException is caught; it is logged and nothing is published. Other
                // exceptions, including those thrown by publish, go to the scope's handler.
                val response = withContext(Dispatchers.IO) { call().execute() }
                publish(data, response)
            } catch (e: IOException) {
                Log.d(TAG, "fetch failed", e)
            }
        }
        return data
    }

    /**
     * Every user built here is marked as not deleted or disabled; in this class only vanished()
     * sets that flag.
     */
    private fun metadata(user: UserShort) = InstaUserMetadataModel().also {
        it.userId = user.pk
        it.userName = user.username
        it.fullName = user.full_name
        it.profilePictureUrl = user.profile_pic_url
        it.isPrivate = user.is_private
        it.isVerified = user.is_verified
        it.isAccountDeletedOrDisabled = false
    }

    /**
     * Copies the fields into a UserShort so both sources share one metadata mapping.
     */
    private fun metadata(user: FriendModel) = metadata(UserShort().also {
        it.pk = user.pk; it.username = user.username; it.full_name = user.full_name
        it.profile_pic_url = user.profile_pic_url; it.is_private = user.is_private; it.is_verified = user.is_verified
    })

    /**
     * Returns the stored row for this user and owner, or a new unsaved row with just the two ids.
     * Callers insert the row after changing it.
     */
    private fun engagedRow(userId: Long, owner: Long) = engaged.getEngagedUser(userId, owner) ?: EngagedUserModel().also {
        it.userId = userId
        it.ownerUserId = owner
    }

    /** Every page of a list whose answers give the cursor of the next page. */
    private fun <T, P> pages(page: (String?) -> Call<P>, items: (P) -> List<T>?, next: (P) -> String?): List<T> {
        val all = ArrayList<T>()
        var cursor: String? = null
        do {
            val answer = page(cursor).answer()
            all.addAll(items(answer).orEmpty())
            // A null or empty next cursor ends the loop. Any failing page throws through answer(),
            // and the pages already collected are dropped.
            cursor = next(answer)?.takeIf { it.isNotEmpty() }
        } while (cursor != null)
        return all
    }

    // ---------------------------------------------------------------- session

    /** What the network's sign-in answers: the session cookie and the account, or its error message. */
    class SignInAnswer(val cookie: String?, val user: UserShort?, val message: String?)

    /** Signs in at the network's sign-in endpoint, over the same address setting as the API. Blocking. */
    fun signIn(userName: String, password: String): SignInAnswer = try {
        /**
         * The form goes to apiRoot plus "accounts/login/" through a client without the cookie, so
         * an earlier session's cookie is not sent.
         */
        val form = okhttp3.FormBody.Builder().add("username", userName).add("password", password).build()
        client(false).newCall(okhttp3.Request.Builder().url("${apiRoot}accounts/login/").post(form).build()).execute().use { answer ->
            val json = JSONObject(answer.body?.string().orEmpty())
            // Success needs a 2xx status and a non-empty "cookie" field in the JSON body.
            // Otherwise the answer carries the body's "message", falling back to the HTTP status
            // message.
            if (answer.isSuccessful && json.optString("cookie").isNotEmpty())
                SignInAnswer(json.getString("cookie"), gson.fromJson(json.optJSONObject("logged_in_user")?.toString(), UserShort::class.java), null)
            else SignInAnswer(null, null, json.optString("message", answer.message))
        }
    } catch (e: IOException) {
        // An IOException becomes a refused answer that carries the exception's message.
        SignInAnswer(null, null, e.message)
    }

    override fun refreshCookie(cookie: String) {
        this.cookie = cookie
    }

    /** Each call gets its own answer, for the session of now, so its observer hears of no earlier session. */
    override fun getCurrentUser(): LiveData<UserResponseModel> =
        MutableLiveData<UserResponseModel>().also { api.getCurrentUser().enqueue(UserDetailCallback(it)) }

    /**
     * Unlike getCurrentUser, this refreshes the one shared LiveData held in currentUser.
     */
    override fun refreshCurrentUser() = api.getCurrentUser().enqueue(UserDetailCallback(currentUser))

    override fun initSdk() {
        // Restores the stored session. With no default account or no stored cookie, the field
        // keeps its current value.
        appUsers.defaultUser?.cookie?.let { cookie = it }
    }

    // ---------------------------------------------------------------- followers and followings

    override suspend fun getUserFollowersAndFollowingsBatch(userId: Long?): Boolean = syncSafely {
        // userId!! throws NullPointerException, which syncSafely does not catch, so a null id
        // fails the caller instead of returning false.
        val owner = userId!!
        // Only this variant reads besties. The other two pass null, so syncFriendships leaves
        // every isBestFriend flag as stored.
        val besties = pages({ api.getUserBestiesList(it) }, { it.users }, { it.next_max_id }).mapNotNull { it.pk }.toSet()
        syncFriendships(owner, followersOf(owner), followingsOf(owner), besties)
    }

    override suspend fun getUserFollowersAndFollowingsOnlyBatch(userId: Long?): Boolean = syncSafely {
        syncFriendships(userId!!, followersOf(userId), followingsOf(userId), null)
    }

    override suspend fun getUserFollowersAndFollowingsQueryHashBatch(userId: Long?): Boolean = syncSafely {
        // Turns the graphql edges into UserShort so the same syncFriendships path handles both
        // APIs.
        fun users(edges: FollowersResponseModel.UserEdges?) = edges?.edges.orEmpty().mapNotNull { it.node }.map { node ->
            UserShort().also {
                it.pk = node.id?.toLong(); it.username = node.username; it.full_name = node.full_name
                it.profile_pic_url = node.profile_pic_url; it.is_private = node.is_private; it.is_verified = node.is_verified
            }
        }
        // The cursor is used only while has_next_page is true, so the last page ends the loop even
        // if it still carries an end_cursor.
        fun next(edges: FollowersResponseModel.UserEdges?) = edges?.page_info?.takeIf { it.has_next_page == true }?.end_cursor
        val followers = pages({ api.getFollowers(variables("id" to userId, "first" to 50, "after" to it)) },
            { users(it.data?.user?.edge_followed_by) }, { next(it.data?.user?.edge_followed_by) })
        val followings = pages({ api.getFollowingList(variables("id" to userId, "first" to 50, "after" to it)) },
            { users(it.data?.user?.edge_follow) }, { next(it.data?.user?.edge_follow) })
        syncFriendships(userId!!, followers, followings, null)
    }

    /**
     * Runs the whole sync on IO and turns an IOException into false; other exceptions reach the
     * caller.
     */
    private suspend fun syncSafely(sync: () -> Unit): Boolean = withContext(Dispatchers.IO) {
        try {
            sync()
            true
        } catch (e: IOException) {
            Log.d(TAG, "sync failed", e)
            false
        }
    }

    private fun followersOf(owner: Long) =
        pages({ api.getUserFollowers(owner, rankToken(owner), it) }, { it.users }, { it.next_max_id })

    private fun followingsOf(owner: Long) =
        pages({ api.getUserFollowing(owner, rankToken(owner), it) }, { it.users }, { it.next_max_id })

    /**
     * Stores the owner's followers and followings and works out what changed since the last sync:
     * who followed (gained), who left (lost), and of those who vanished from both lists, who
     * blocked the owner and whose account was closed. The first sync of an account gains nobody.
     */
    private fun syncFriendships(owner: Long, followers: List<UserShort>, followings: List<UserShort>, besties: Set<Long>?) {
        engaged.insertInstaUserMetadataList((followers + followings).map { metadata(it) })
        val before = engaged.getAllEngagedUsers(owner).associateBy { it.engagedUserModel.userId }
        // An owner with no stored rows counts as a first sync, so nobody is flagged as gained. If
        // both lists come back empty, nothing is inserted and the next sync is again a first sync.
        val firstSync = before.isEmpty()
        val followerIds = followers.mapNotNull { it.pk }.toSet()
        val followingIds = followings.mapNotNull { it.pk }.toSet()
        var gained = 0
        var lost = 0
        var blocked = 0
        // The union covers users in either fresh list and every stored user, so someone who left
        // both lists is still visited. Stored {1,2}, followers {2,3} and no followings visits 1, 2
        // and 3.
        for (userId in followerIds + followingIds + before.keys) {
            val row = before[userId]?.engagedUserModel ?: EngagedUserModel().also { it.userId = userId; it.ownerUserId = owner }
            val wasFollower = row.isFollower
            val wasFollowing = row.isYouFollowing
            row.isFollower = userId in followerIds
            row.isYouFollowing = userId in followingIds
            // On a second sync, user 3 in that example was not a follower and now is, so
            // isNewFollower is set, isUnfollower and isBlockMe are cleared, and gained becomes 1.
            if (row.isFollower && !wasFollower && !firstSync) {
                row.isNewFollower = true
                row.isUnfollower = false
                row.isBlockMe = false
                gained++
            }
            // In the same example, user 1 was a follower and is in neither list, so it is marked
            // as an unfollower and counted in lost.
            if (wasFollower && !row.isFollower) {
                row.isUnfollower = true
                row.isNewFollower = false
                lost++
            }
            if (besties != null) row.isBestFriend = userId in besties
            // vanished() is asked only about users who had a link either way before and now have
            // none. It makes up to two network calls per such user, and it gets the stored
            // metadata, so a user without metadata counts as not blocked.
            if ((wasFollower || wasFollowing) && !row.isFollower && !row.isYouFollowing && vanished(before[userId]?.userMetadataModel)) {
                row.isBlockMe = true
                blocked++
            }
            engaged.insertEngagedUser(row)
        }
        // The first sync adds no notifications, and a later sync adds at most one of each type
        // however many users changed.
        if (!firstSync) {
            if (gained > 0) db.notificationDao().insertNotification(NotificationEntityModel(owner, NotificationTypes.NEW_FOLLOWERS))
            if (lost > 0) db.notificationDao().insertNotification(NotificationEntityModel(owner, NotificationTypes.LOST_FOLLOWERS))
            if (blocked > 0) db.notificationDao().insertNotification(NotificationEntityModel(owner, NotificationTypes.BLOKCED_FOLLOWERS))
        }
        // After the pass, the owner's account is marked as having its data initialized; accounts
        // already marked are left alone.
        appUsers.allUsers.filter { it.userId == owner && !it.isDataInit }.forEach { it.isDataInit = true; appUsers.updateUser(it) }
    }

    /**
     * Tells what became of a user who left both lists. One whom the account can no longer see but
     * the public can has blocked the account (true); one whom nobody can see has closed the account,
     * which is kept in the user's metadata.
     */
    private fun vanished(user: InstaUserMetadataModel?): Boolean {
        val userId = user?.userId ?: return false
        // Any answer but 404 from the signed-in friend lookup means the user is still visible, so
        // nothing is concluded. A network failure here throws out of the whole sync.
        if (api.getFriendDetail(userId).execute().code() != 404) return false
        val public = user.userName?.let { publicApi.getAnonymousUserInfo(it).execute() }
        // A public lookup that succeeds while the signed-in one gave 404 is read as a block. A
        // user with no stored name skips the public lookup and is treated as closed.
        if (public?.isSuccessful == true) return true
        user.isAccountDeletedOrDisabled = true
        engaged.updateInstaUserMetadata(user)
        return false
    }

    override suspend fun getLastFollowerChanges(userId: Long?, userSdkInnerDb: Int): Boolean = syncSafely {
        val owner = userId!!
        // The full follower list is paged first, and then only its first userSdkInnerDb entries
        // are examined.
        val newest = followersOf(owner).take(userSdkInnerDb)
        engaged.insertInstaUserMetadataList(newest.map { metadata(it) })
        var gained = 0
        for (user in newest) {
            val row = engagedRow(user.pk ?: continue, owner)
            // Users already marked as followers are skipped, so a rerun counts only new ones. This
            // path has no first-sync guard, so on an empty database every one of the newest
            // followers counts as gained.
            if (row.isFollower) continue
            row.isFollower = true
            row.isNewFollower = true
            row.isUnfollower = false
            engaged.insertEngagedUser(row)
            gained++
        }
        if (gained > 0) db.notificationDao().insertNotification(NotificationEntityModel(owner, NotificationTypes.NEW_FOLLOWERS))
    }

    override fun getUserFollowers(userId: Long?): LiveData<UserFollowersResponseModel> =
        fetch({ api.getUserFollowers(userId, rankToken(owner())) }) { data, response -> userFollowersUpdate(data, response) }

    override fun getUserFollowing(userId: Long?): LiveData<UserFollowersResponseModel> =
        fetch({ api.getUserFollowing(userId, rankToken(owner())) }, ::postUserFollowing)

    override fun getUserFollowersWithPaging(userId: Long?, maxId: String?, count: String): LiveData<UserFollowersResponseModel> =
        fetch({ api.getUserFollowers(userId, rankToken(owner()), maxId) }, ::postUserFollowersPaging)

    override fun getUserFollowingWithPaging(userId: Long?, maxId: String?, count: String): LiveData<UserFollowersResponseModel> =
        fetch({ api.getUserFollowing(userId, rankToken(owner()), maxId) }, ::postUserFollowingPaging)

    /**
     * Requests only the first page of 50, with no after cursor.
     */
    override fun getUserFollowersQueryHash(userId: Long?): LiveData<FollowersResponseModel> =
        fetch({ api.getFollowers(variables("id" to userId, "first" to 50)) }) { data, response ->
            UserFollowersQueryHashUpdate(data, response)()
        }

    // ---------------------------------------------------------------- friendship

    override fun followUser(userId: Long?): LiveData<UnfollowResponseModel> =
        MutableLiveData<UnfollowResponseModel>().also { api.followUser(userId, signed(mapOf("user_id" to userId))).enqueue(FollowCallback(it)) }

    /**
     * Blocking: any non-success answer throws IOException, whereas the LiveData form hands its
     * outcome to FollowCallback.
     */
    override fun followUserSync(userId: Long?): UnfollowResponseModel = api.followUser(userId, signed(mapOf("user_id" to userId))).answer()

    override fun unfollowUser(userId: Long?): LiveData<UnfollowResponseModel> =
        MutableLiveData<UnfollowResponseModel>().also { api.unfollowUser(userId, signed(mapOf("user_id" to userId))).enqueue(UnfollowCallback(it)) }

    override fun unfollowUserSync(userId: Long?): UnfollowResponseModel = api.unfollowUser(userId, signed(mapOf("user_id" to userId))).answer()

    override fun friendshipShow(userId: Long?): FriendshipShowResponseModel = api.getFriendshipShow(userId).answer()

    override fun friendshipShowAsync(userId: Long?): LiveData<FriendshipShowResponseModel> =
        MutableLiveData<FriendshipShowResponseModel>().also { api.getFriendshipShow(userId).enqueue(FriendshipShowCallback(it)) }

    override fun getFriendships(userId: Long) = api.getFriendshipShow(userId).enqueue(FriendshipShowLogCallback())

    /**
     * The LiveData's element type is nullable, so null values may reach observers despite the
     * declared return type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getFriendDetail(userId: Long?): LiveData<FriendDetailResponseModel> =
        MutableLiveData<FriendDetailResponseModel?>().also { api.getFriendDetail(userId).enqueue(FriendDetailCallback(it)) } as LiveData<FriendDetailResponseModel>

    override fun getFriendDetailSync(userId: Long?): FriendDetailResponseModel = api.getFriendDetail(userId).answer()

    override fun getFriendStatusMany(userIds: ArrayList<Long>): LiveData<List<FriendshipShowManyItemModel>> =
        MutableLiveData<List<FriendshipShowManyItemModel>>().also {
            // The csrf token and uuid go as their own parameters, and ids are joined with commas:
            // [1, 2, 3] becomes "1,2,3".
            api.showManyFriendships(csrfToken(), userIds.joinToString(","), uuid).enqueue(FriendshipCallback(userIds, it))
        }

    override fun getFollowRequestList(cursor: String): LiveData<FollowRequestsResponseModel> =
        MutableLiveData<FollowRequestsResponseModel>().also { api.getFollowRequests(cursor).enqueue(FollowRequestsCallback(it)) }

    // ---------------------------------------------------------------- likes

    override fun likePost(mediaId: String): LiveData<Boolean> =
        MutableLiveData<Boolean>().also { api.likeMedia(mediaId, signed(mapOf("media_id" to mediaId))).enqueue(BooleanCallback(it)) }

    /**
     * Reports only whether the status was 2xx; a network failure throws IOException.
     */
    override fun likePostSync(mediaId: String): Boolean = api.likeMedia(mediaId, signed(mapOf("media_id" to mediaId))).execute().isSuccessful

    override fun unlikePost(mediaId: String): LiveData<Boolean> =
        MutableLiveData<Boolean>().also { api.unlikeMedia(mediaId, signed(mapOf("media_id" to mediaId))).enqueue(UnlikeCallback(it)) }

    // ---------------------------------------------------------------- users

    override fun getUserDetails(userId: Long?): LiveData<EngagedUserWithMetadataModel> = report({ owner ->
        EngagedUserWithMetadataModel(engaged.getInstaUserMetadata(userId) ?: InstaUserMetadataModel().also { it.userId = userId },
            engagedRow(userId ?: 0, owner ?: 0))
    }) { data, user -> userDetailsUpdate(data, user) }

    override fun getAnonymousUserDetailSync(username: String): AnonymousUserInfoResponseModel = publicApi.getAnonymousUserInfo(username).answer()

    override fun searchUsers(query: String): LiveData<UserTopSearchResponseModel> =
        MutableLiveData<UserTopSearchResponseModel>().also { api.searchTopUsers(query).enqueue(UserTopSearchCallback(it)) }

    override fun searchUsersAnoymous(query: String): LiveData<UserTopSearchResponseModel> =
        MutableLiveData<UserTopSearchResponseModel>().also { publicApi.searchTopUsers(query).enqueue(UserTopSearchRefreshCallback(it)) }

    /**
     * When userInfo finds no user, it throws IOException inside fetch, which logs it, so nothing
     * is published.
     */
    override fun getUserInfoByID(userId: String): LiveData<InstaUserMetadataModel> = fetch({ api.getUserInfoByID(userId) }) { data, response ->
        data.value = userInfo(response)
    }

    /**
     * The blocking form lets that IOException, or any network failure, reach the caller.
     */
    override fun getUserInfoByIDSync(userId: String): InstaUserMetadataModel = userInfo(api.getUserInfoByID(userId).execute())

    private fun userInfo(response: Response<Any>): InstaUserMetadataModel {
        // Re-serializes the untyped body and reads it as FriendDetailResponseModel to reach its
        // user. An error response has no body, so it also ends in the IOException.
        val user = gson.fromJson(gson.toJson(response.body()), FriendDetailResponseModel::class.java)?.user
            ?: throw IOException("no user: ${response.code()}")
        return metadata(user)
    }

    override fun getUserFromPostDetail(shortcode: String): LiveData<InstaUserMetadataModel> = MutableLiveData<InstaUserMetadataModel>().also {
        api.getUserFromPostDetail(variables("shortcode" to shortcode)).enqueue(InstaUserMetadataCallback(it))
    }

    override fun getUserFromPostDetailSync(shortcode: String): InstaUserMetadataModel {
        // Runs the call on the caller's thread and feeds the response straight to the async
        // callback, whose value Capture keeps. The !! throws if the callback set nothing.
        val capture = Capture<InstaUserMetadataModel>()
        val call = api.getUserFromPostDetail(variables("shortcode" to shortcode))
        InstaUserMetadataCallback(capture).onResponse(call, call.execute())
        return capture.captured!!
    }

    /** Takes what a callback hands on at once, on any thread, for the blocking forms of a call. */
    private class Capture<T> : MutableLiveData<T>() {
        var captured: T? = null
        /**
         * Overriding both setters means nothing is dispatched to observers and the main-thread
         * check of setValue is skipped, so the blocking forms can use it from any thread.
         */
        override fun setValue(value: T) { captured = value }
        override fun postValue(value: T) { captured = value }
    }

    // ---------------------------------------------------------------- medias of a user

    override fun getUserMedias(userId: Long?): LiveData<UserMediasResponseModel> =
        fetch({ api.getUserMedias(userId) }) { data, response -> UserMediasPoster(data, response)() }

    override fun getUserPosts(userId: Long?, max_id: String?): LiveData<FeedModel> = MutableLiveData<FeedModel>().also {
        api.getUserPostsQuery(variables("id" to userId, "first" to FIRST, "after" to max_id)).enqueue(FeedCallback(it))
    }

    override fun getUserMediasQueryHash(userId: Long?): LiveData<MediaListResponseModel> =
        fetch({ api.getMediaListQuery(variables("id" to userId, "first" to FIRST)) }) { data, response -> MediaQueryHashPoster(data, response)() }

    /**
     * Reads another user's tagged feed and converts it into a FeedModel here rather than in a
     * callback.
     */
    override fun getUserInPhoto(userId: String, cursor: String?): LiveData<FeedModel> = fetch({
        api.getUserTaggedFeedList(userId.toLong(), rankToken(owner()), cursor)
    }) { data, response ->
        val feed = response.body()
        data.value = FeedModel().also { model ->
            model.userId = userId
            model.hasNextPage = feed?.more_available
            model.endCursor = feed?.next_max_id
            model.feedItems = ArrayList(feed?.items.orEmpty().map { item ->
                FeedNodeModel().also {
                    it.id = item.id
                    it.shortcode = item.code
                    it.userId = item.user?.pk
                    it.userName = item.user?.username
                    // The last image candidate is taken as the thumbnail and the first as the
                    // source, the same picks as storeMedias and the story sync.
                    it.thumbnailUrl = item.image_versions2?.candidates?.lastOrNull()?.url
                    it.sourceUrl = item.image_versions2?.candidates?.firstOrNull()?.url
                    // media_type 2 marks a video here, as it does in the story sync.
                    it.isVideo = item.media_type == 2
                    it.timestamp = item.taken_at
                    // A missing like count becomes 0, while a missing comment count stays null.
                    it.likeCount = item.like_count ?: 0
                    it.commentCount = item.comment_count
                }
            })
        }
    }

    override fun getMediaLikers(mediaId: String): LiveData<MediaLikersResponseModel> =
        MutableLiveData<MediaLikersResponseModel>().also { api.getMediaLikers(mediaId).enqueue(MediaLikersCallback(it)) }

    /**
     * A null mediaId is sent as the string "null".
     */
    override fun getLikedUserListSync(mediaId: Long?): List<InstaUserMetadataModel> =
        api.getMediaLikers(mediaId.toString()).answer().users.orEmpty().map { metadata(it) }

    override fun getMediaComments(mediaId: String): LiveData<CommentsResponseModel> =
        fetch({ api.getMediaComments(mediaId) }) { data, response -> MediaCommentsPoster(data, response)() }

    override fun getPostDetail(pk: String): LiveData<FeedNodeModel> = MutableLiveData<FeedNodeModel>().also {
        api.getPostDetailQuery(variables("shortcode" to pk)).enqueue(PostDetailCallback(it))
    }

    override fun getPostDetailSync(pk: String): FeedNodeModel? {
        val capture = Capture<FeedNodeModel>()
        val call = api.getPostDetailQuery(variables("shortcode" to pk))
        PostDetailCallback(capture).onResponse(call, call.execute())
        return capture.captured
    }

    override fun getPostDetailByShortcode(shortcode: String): MediaNodeModel {
        // Reads graphql.shortcode_media from the body; a body without those keys throws
        // JSONException.
        val media = api.getPostDetailByShortcode(shortcode).answer().json().getJSONObject("graphql").getJSONObject("shortcode_media")
        return gson.fromJson(media.toString(), MediaNodeModel::class.java)
    }

    /**
     * Takes the segment after "/p/" or "/tv/" up to the next "/" or "?", so "/p/ABC123/?x=1" gives
     * "ABC123".
     */
    override fun getPostDetailByLink(link: String): MediaNodeModel =
        getPostDetailByShortcode(link.substringAfter("/p/").substringAfter("/tv/").substringBefore("/").substringBefore("?"))

    override fun getIgtvDetail(userPk: String): LiveData<IGTVModel> =
        MutableLiveData<IGTVModel>().also { api.getTvDetailByShortcode(userPk).enqueue(IgtvDetailCallback(it)) }

    override fun getIgtvDetailSync(userPk: String): IGTVModel {
        val capture = Capture<IGTVModel>()
        val call = api.getTvDetailByShortcode(userPk)
        IgtvDetailCallback(capture).onResponse(call, call.execute())
        return capture.captured!!
    }

    override fun getUserIgtvs(userPk: Long?, maxId: String): LiveData<IGTVResposeModel> = MutableLiveData<IGTVResposeModel>().also {
        api.getUserIgtvsQuery(variables("id" to userPk, "first" to FIRST, "after" to maxId)).enqueue(IgtvCallback(it))
    }

    override fun getUserHighlights(userId: Long?): LiveData<ArrayList<HighlightReelModel>> = MutableLiveData<ArrayList<HighlightReelModel>>().also {
        api.getUserHighlightsQuery(variables("user_id" to userId)).enqueue(HighlightReelsCallback(it))
    }

    override fun getUserHightlightedStories(userId: String): LiveData<ArrayList<HightlightItemModel>> =
        MutableLiveData<ArrayList<HightlightItemModel>>().also {
            api.getUserHightlightedStories(variables("highlight_reel_ids" to listOf(userId))).enqueue(HighlightItemsCallback(it))
        }

    override fun getTimeline(initialLoad: Boolean, cursor: String?): LiveData<TimelineModel> = MutableLiveData<TimelineModel>().also {
        // is_pull_to_refresh is 0 for the first load and 1 otherwise, and a null cursor is sent as
        // an empty string.
        api.fetchTimeline(mapOf("is_pull_to_refresh" to if (initialLoad) 0 else 1, "_uuid" to uuid), "0", "", uuid, cursor ?: "")
            .enqueue(TimelineCallback(it))
    }

    override fun getMostPostsInTimeline(pk: Long?): LiveData<LeastInteractedFollowersResponseModel> =
        MutableLiveData<LeastInteractedFollowersResponseModel>().also {
            api.getLeastInteractedFollowers(rankToken(pk)).enqueue(LeastInteractedFollowersCallback(it))
        }

    override fun getNearLocation(latitude: Double?, longitude: Double?): LiveData<ArrayList<Venue>> =
        MutableLiveData<ArrayList<Venue>>().also { api.getNearLocation(latitude, longitude).enqueue(VenueSearchCallback(it)) }

    override fun getNearestUserList(latitude: String, longitude: String, locations: ArrayList<LocationMedia>): LiveData<LocationMediaPage> {
        val data = MutableLiveData<LocationMediaPage>()
        scope.launch {
            val venue = withContext(Dispatchers.IO) {
                val capture = Capture<ArrayList<Venue>>()
                val call = api.getNearLocation(latitude.toDouble(), longitude.toDouble())
                VenueSearchCallback(capture).onResponse(call, call.execute())
                capture.captured?.firstOrNull()
            }
            if (venue == null) data.value = LocationMediaPage()
            else api.getLocationMediasQuery(variables("id" to venue.externalId.toLong(), "first" to FIRST)).enqueue(LocationMediaCallback(null, locations, data))
        }
        return data
    }

    // ---------------------------------------------------------------- media sync

    override suspend fun getUserMediaDataBatch(userId: Long?) = withContext(Dispatchers.IO) {
        val owner = userId!!
        // Full sync: pages every media, stores them and marks missing ones deleted, reads likers
        // and comments of each, then recounts per-user engagement.
        storeMedias(owner, allMedias(owner), complete = true).forEach { fetchDetails(owner, it) }
        countEngagement(owner)
    }

    override suspend fun getUserMediaDataOnlyBatch(userId: Long?) = withContext(Dispatchers.IO) {
        // Stores the medias only. New medias keep their lastUpdateDate until
        // getUserMediaDataWithThinkBatch reads their details.
        storeMedias(userId!!, allMedias(userId), complete = true)
        Unit
    }

    /** Reads the likers and commenters of the medias whose details were not read yet. */
    override suspend fun getUserMediaDataWithThinkBatch(userId: Long?) = withContext(Dispatchers.IO) {
        val owner = userId!!
        // fetchDetails sets lastUpdateDate, so a media stays in this selection until its details
        // have been read once.
        medias.getUserMedias(owner).filter { it.lastUpdateDate == 0L && !it.isDeleted }.forEach { fetchDetails(owner, it) }
        countEngagement(owner)
    }

    override suspend fun getUserLastMediasDataBatch(userId: Long?) = withContext(Dispatchers.IO) {
        val owner = userId!!
        // Only the first page of medias is read, so complete is false and older stored medias are
        // not marked deleted just for being off this page.
        storeMedias(owner, api.getUserMedias(owner).answer().items.orEmpty(), complete = false).forEach { fetchDetails(owner, it) }
        countEngagement(owner)
    }

    override suspend fun getUserMediaDataQueryHashBatch(userId: Long?) = withContext(Dispatchers.IO) {
        val owner = userId!!
        val nodes = pages({ api.getMediaListQuery(variables("id" to owner, "first" to 50, "after" to it)) },
            { it.data?.user?.edge_owner_to_timeline_media?.edges?.mapNotNull { edge -> edge.node } },
            { it.data?.user?.edge_owner_to_timeline_media?.page_info?.takeIf { page -> page.has_next_page == true }?.end_cursor })
        val items = nodes.map { node ->
            MediaItemModel().also {
                it.id = node.id; it.code = node.shortcode; it.taken_at = node.taken_at_timestamp
                // Graphql nodes are mapped to the media_type codes the other paths store: a
                // sidecar is 8, a video 2 and anything else 1.
                it.media_type = when { node.__typename == "GraphSidecar" -> 8; node.is_video == true -> 2; else -> 1 }
                it.like_count = node.edge_media_preview_like?.count; it.comment_count = node.edge_media_to_comment?.count
                it.view_count = node.video_view_count
            }
        }
        storeMedias(owner, items, complete = true).forEach { fetchDetails(owner, it) }
        countEngagement(owner)
    }

    private fun allMedias(owner: Long) = pages({ api.getUserMedias(owner, it) }, { it.items }, { it.next_max_id })

    /**
     * Stores the medias with their counts; a media read for the first time waits for its details
     * (lastUpdateDate 0). When the list is complete, the stored medias that it lacks were deleted.
     */
    private fun storeMedias(owner: Long, items: List<MediaItemModel>, complete: Boolean): List<MediaModel> {
        // Stored medias are read once and keyed by media id, so each item updates its existing row
        // instead of adding a second one.
        val stored = medias.getUserMedias(owner).associateBy { it.mediaId }
        val result = items.map { item ->
            val media = stored[item.id] ?: MediaModel().also { it.mediaId = item.id; it.userId = owner; it.ownerUserId = owner }
            media.shortcode = item.code
            media.type = item.media_type?.toString()
            media.thumbnailUrl = item.image_versions2?.candidates?.lastOrNull()?.url
            media.likeCount = item.like_count
            media.commentCount = item.comment_count
            media.viewCount = item.view_count
            media.takenAt = item.taken_at
            media.isDeleted = false
            // A uid of 0 means the media was never inserted, and the insert's row id becomes its
            // uid; otherwise the row is updated.
            if (media.uid == 0) media.uid = medias.insertMedia(media).toInt() else medias.updateMedia(media)
            media
        }
        // Users tagged in the owner's medias.
        val tagged = items.flatMap { it.usertags.orEmpty() }
        engaged.insertInstaUserMetadataList(tagged.map { metadata(it) })
        // Counts how many of this batch's medias tag each user. A user tagged in 3 items gets
        // taggedPostsCount 3, replacing any earlier count, and tags without a pk are skipped. In a
        // first-page batch the count covers that page only.
        tagged.groupingBy { it.pk }.eachCount().forEach { (userId, count) ->
            val row = engagedRow(userId ?: return@forEach, owner)
            row.taggedPostsCount = count.toLong()
            engaged.insertEngagedUser(row)
        }
        if (complete) {
            val ids = items.map { it.id }.toSet()
            // Runs only with a complete list. A stored media missing from it is marked deleted
            // once, and medias already deleted are left alone.
            stored.values.filter { it.mediaId !in ids && !it.isDeleted }.forEach { it.isDeleted = true; medias.updateMedia(it) }
        }
        return result
    }

    /** Reads a media's likers and comments, and flags the likes and comments that were removed. */
    private fun fetchDetails(owner: Long, media: MediaModel) {
        // A media without an id is skipped and keeps its lastUpdateDate.
        val mediaId = media.mediaId ?: return
        // Reads one answer each of likers and comments, with no paging. A failure throws out of
        // the whole batch.
        val likers = api.getMediaLikers(mediaId).answer().users.orEmpty()
        val comments = api.getMediaComments(mediaId).answer().comments.orEmpty()
        engaged.insertInstaUserMetadataList((likers + comments.mapNotNull { it.user }).map { metadata(it) })

        val likerIds = likers.mapNotNull { it.pk }.toSet()
        val active = medias.getLikerUserIds(mediaId, owner).toSet()
        // These are set differences: with stored {1,2} and fetched {2,3}, user 3 is inserted as a
        // liker and user 1 is flagged as a removed like.
        for (userId in likerIds - active) {
            medias.insertLiker(MediaLikerModel().also { it.mediaId = mediaId; it.userId = userId; it.ownerUserId = owner; it.isDelete = false })
        }
        for (userId in active - likerIds) {
            medias.getLikerByMediaIdAndUserId(mediaId, userId)?.let { it.isDelete = true; medias.updateLiker(it) }
        }

        val commentIds = comments.mapNotNull { it.pk }.toSet()
        // Active comments missing from the fresh list are flagged deleted before the fresh
        // comments are written.
        for (comment in medias.getActiveCommentersByMediaId(mediaId, owner)) {
            if (comment.commentId !in commentIds) {
                comment.isDelete = true
                medias.updateCommenter(comment)
            }
        }
        for (comment in comments) {
            medias.insertCommenter(MediaCommenterModel().also {
                it.commentId = comment.pk ?: return@also
                // A comment without a user is stored with user id 0.
                it.userId = comment.user?.pk ?: 0
                it.mediaId = mediaId
                it.commentText = comment.text
                it.ownerUserId = owner
                it.createdAt = comment.created_at
                it.isDelete = false
            })
        }
        // Marks the media as detailed, which takes it out of getUserMediaDataWithThinkBatch's
        // selection.
        media.lastUpdateDate = System.currentTimeMillis()
        medias.updateMedia(media)
    }

    /** Puts how many of the owner's medias each user likes and comments on into their rows. */
    private fun countEngagement(owner: Long) {
        val likes = medias.getLikerCounts(owner).associate { it.userId to it.count }
        val comments = medias.getCommenterCounts(owner).associate { it.userId to it.count }
        val known = engaged.getAllEngagedUsers(owner).map { it.engagedUserModel.userId }
        // Visits every user with a like or comment count plus every stored engaged user, leaving
        // out the owner, so users who stopped engaging drop to 0. Likes {5:2} and known {5,7} give
        // user 5 two likes and no comments, and user 7 none of either.
        for (userId in (likes.keys + comments.keys + known).filter { it != owner }) {
            val row = engagedRow(userId, owner)
            row.likedPostsCount = likes[userId] ?: 0
            row.commentedPostsCount = comments[userId] ?: 0
            engaged.insertEngagedUser(row)
        }
    }

    override suspend fun getLikedFeedsBash(userId: Long?) = withContext(Dispatchers.IO) {
        // Pages the owner's whole liked feed; each author's youLikedPostsCount becomes how many of
        // those medias are theirs.
        countFeedOwners(userId!!, pages({ api.getLikedFeeds(it) }, { it.items }, { it.next_max_id })) { row, count ->
            row.youLikedPostsCount = count
        }
    }

    override suspend fun getTaggedFeedsBash(userId: Long?) = withContext(Dispatchers.IO) {
        val owner = userId!!
        countFeedOwners(owner, pages({ api.getUserTaggedFeedList(owner, rankToken(owner), it) }, { it.items }, { it.next_max_id })) { row, count ->
            row.taggedYouPostsCount = count
        }
    }

    /**
     * Counts a feed's medias by their owners, and stores each count in that user's row. The liked
     * and tagged feeds run side by side, so one stores at a time and neither loses the other's count.
     */
    @Synchronized
    private fun countFeedOwners(owner: Long, items: List<MediaItemModel>, store: (EngagedUserModel, Long) -> Unit) {
        // The owner's own medias are left out before counting; authors 5, 5 and 9 give 5 → 2 and 9
        // → 1.
        val users = items.mapNotNull { it.user }.filter { it.pk != owner }
        engaged.insertInstaUserMetadataList(users.distinctBy { it.pk }.map { metadata(it) })
        users.groupingBy { it.pk!! }.eachCount().forEach { (userId, count) ->
            val row = engagedRow(userId, owner)
            store(row, count.toLong())
            engaged.insertEngagedUser(row)
        }
    }

    override fun getDbUserMedias(): List<MediaModel> = medias.getUserMedias(owner())

    // ---------------------------------------------------------------- stories

    override fun getUserStories(userId: Long?): LiveData<UserStoryResponseModel> =
        MutableLiveData<UserStoryResponseModel>().also { api.getUserStories(userId).enqueue(UserStoryCallback(it)) }

    override fun getUserStoriesSync(userId: Long?): Response<UserStoryResponseModel> = api.getUserStories(userId).execute()

    /**
     * Stores the owner's active stories and who saw them; stories no longer active are archived.
     * A viewer who neither follows nor is followed by the owner becomes a stalker candidate.
     */
    override suspend fun getUserStoriesBatch(userId: Long?) = withContext(Dispatchers.IO) {
        val owner = userId!!
        val items = api.getUserStories(owner).answer().items.orEmpty()
        val active = items.map { it.id }.toSet()
        // Stored active stories missing from the network's current list are marked archived before
        // the current ones are written.
        stories.getActiveStories(owner).filter { it.storyId !in active }.forEach { it.isArchived = true; stories.updateStory(it) }
        stories.insertStories(items.map { item ->
            (stories.getStoryById(item.id) ?: StoryModel()).also {
                it.storyId = item.id
                it.userId = owner
                it.type = item.media_type
                it.thumbnailUrl = item.image_versions2?.candidates?.lastOrNull()?.url
                // Videos (type 2) take the first video version as their source; other types take
                // the first image candidate.
                it.sourceUrl = if (item.media_type == 2) item.video_versions?.firstOrNull()?.url else item.image_versions2?.candidates?.firstOrNull()?.url
                it.videoDuration = item.video_duration
                it.viewCount = item.total_viewer_count ?: 0
                it.expireAt = item.expiring_at ?: 0
                it.isArchived = false
            }
        })
        // Viewers are read for each current story only after all stories are stored; a failing
        // page throws out of the batch.
        items.forEach { storeViewers(owner, it.id) }
    }

    override suspend fun getUserArchivedStoryViewersBatch(userId: Long?, stories: List<String>?) = withContext(Dispatchers.IO) {
        // Ids are trimmed and blank ones skipped; a null list does nothing.
        for (storyId in stories.orEmpty().map { it.trim() }.filter { it.isNotEmpty() }) {
            storeViewers(userId!!, storyId)
            // The qualified name is needed because the stories parameter shadows the DAO property.
            // A story that is not stored is skipped here, but its viewers were stored anyway.
            this@StatisticsRepository.stories.getStoryById(storyId)?.let {
                it.isRefreshViewsAfterArchive = true
                this@StatisticsRepository.stories.updateStory(it)
            }
        }
    }

    private fun storeViewers(owner: Long, storyId: String) {
        val viewers = pages({ api.getStoryViewers(storyId, it) }, { it.users }, { it.next_max_id })
        engaged.insertInstaUserMetadataList(viewers.map { metadata(it) })
        stories.insertStoryViewers(viewers.mapNotNull { viewer ->
            StoryViewerModel().also {
                it.storyId = storyId
                // Viewers without a pk are dropped from the viewer rows.
                it.userId = viewer.pk ?: return@mapNotNull null
                it.ownerUserId = owner
                it.logDate = Date()
            }
        })
        val candidates = db.stalkerCandidateDao()
        for (viewer in viewers) {
            val row = engagedRow(viewer.pk ?: continue, owner)
            // A viewer with no link to the owner in either direction becomes a candidate; the
            // findCandidate check keeps a repeat viewer from adding a second row.
            if (!row.isFollower && !row.isYouFollowing && candidates.findCandidate(owner, row.userId) == null) {
                candidates.insertCandidate(StalkerCandidateEntityModel(row.userId, owner).also { it.logDate = System.currentTimeMillis() })
            }
            // The viewer rankings join viewers with their rows.
            engaged.insertEngagedUser(row)
        }
    }

    override fun getUserStorViewers(storyId: String): LiveData<UserStoryViewerResponseModel> =
        fetch({ api.getStoryViewers(storyId) }) { data, response -> userStoryViewersUpdate(data, response) }

    override fun getStoryUserList(): LiveData<StoryUserListResponseModel> =
        MutableLiveData<StoryUserListResponseModel>().also { api.getStoryUserList().enqueue(StoryUserListCallback(it)) }

    override fun getStoryArchieve(cursor: String?): LiveData<StoryArchiveResponseModel> =
        MutableLiveData<StoryArchiveResponseModel>().also { api.getStoryArchieve(cursor ?: "").enqueue(StoryArchiveCallback(it)) }

    override fun getStoryArchieveMedias(stories: ArrayList<String>): LiveData<Any> =
        MutableLiveData<Any>().also { api.getStoryArchieveMedia(signed(mapOf("user_ids" to stories))).enqueue(RawResponseCallback(it)) }

    override fun storySeen(stroyId: String, userId: String): LiveData<Boolean> = MutableLiveData<Boolean>().also {
        // Seconds since the epoch, sent twice joined by "_": at second 1000 the value is
        // ["1000_1000"], under a key of the story id and user id joined by "_".
        val seenAt = System.currentTimeMillis() / 1000
        api.storyMediaSeen(signed(mapOf("reels" to mapOf("${stroyId}_$userId" to listOf("${seenAt}_$seenAt")))))
            .enqueue(StorySeenCallback(it))
    }

    /**
     * report passes owner() as the query argument, so each of these DAO queries gets the default
     * account's user id.
     */
    override fun getUserActiveStories(): LiveData<List<StoryModel>> = report(stories::getActiveStories, ::userActiveStoriesUpdate)
    override fun getArchivedStories(): LiveData<List<StoryModel>> = report(stories::getArchivedStories, ::archivedStoriesUpdate)
    override fun getMostViewedStories(): LiveData<List<StoryModel>> = report(stories::getTopStoriesByViews, ::postMostViewedStories)
    override fun getLeastViewedStories(): LiveData<List<StoryModel>> = report(stories::getLeastViewedStories, ::leastViewedStoriesUpdate)
    override fun getFollowerMostViewedCount(): LiveData<List<UserStoryViewCountModel>> = report(stories::getTopFollowerViewers, ::followerMostViewedUpdate)
    override fun getFollowerLeastViewedCount(): LiveData<List<UserStoryViewCountModel>> = report(stories::getLeastFollowerViewers, ::followerLeastViewedUpdate)
    /**
     * The non-follower rankings reuse the follower publishers; only the query differs.
     */
    override fun getNotFollowMeMostViewedCount(): LiveData<List<UserStoryViewCountModel>> = report(stories::getTopNonFollowerViewers, ::followerMostViewedUpdate)
    override fun getNotFolloweLeastViewedCount(): LiveData<List<UserStoryViewCountModel>> = report(stories::getLeastNonFollowerViewers, ::followerLeastViewedUpdate)
    /**
     * This query ignores the owner argument and reads by storyId.
     */
    override fun getStoryViewers(storyId: String): LiveData<List<StoryViewerWithMetadataModel>> =
        report({ stories.getStoryViewers(storyId) }) { data, list -> StoryViewersPoster(data, list)() }

    override fun getStoryById(storyId: String): StoryModel? = stories.getStoryById(storyId)
    override fun insertStories(stories: ArrayList<StoryModel>) = this.stories.insertStories(stories)
    override fun updateStory(story: StoryModel) = stories.updateStory(story)
    override fun storiesUpdateAllDefaultToFalse() = stories.updateAllDefaultToFalse()

    // ---------------------------------------------------------------- reports

    override fun getFollowers() = report(engaged::getFollowers, ::followersUpdate)
    override fun getFollowings() = report(engaged::getFollowingWithMetadata) { data, list -> FollowingsUpdate(data, list)() }
    override fun getFollowersYouFollow() = report(engaged::getFollowersYouFollow, ::followersYouFollowUpdate)
    override fun getFollowersYouNotFollow() = report(engaged::getFollowersYouNotFollow) { data, list -> FollowersNotFollowUpdate(data, list)() }
    override fun getFollowingsNotFollowYou() = report(engaged::getFollowingsNotFollowYou) { data, list -> FollowingsNotFollowYouUpdate(data, list)() }
    override fun getLostUsers() = report(engaged::getLostFollowers) { data, list -> LostUsersPoster(data, list)() }
    override fun getGainedUsers() = report(engaged::getGainedFollowers, ::postGainedUsers)
    override fun getBlockMeUsers() = report(engaged::getBlockMeUsers, ::blockMeUsersUpdate)
    override fun getYourBesties() = report(engaged::getBesties) { data, list -> YourBestiesUpdate(data, list)() }
    /**
     * Each closed-account row is reduced to its metadata before publishing.
     */
    override fun getClosedAccounts(): LiveData<List<InstaUserMetadataModel>> =
        report({ engaged.getClosedAccounts(it).map { user -> user.userMetadataModel } }, ::closedAccountsUpdate)
    override fun getTagYouUsers() = report(engaged::getTagYouUsers) { data, list -> TagYouUsersPoster(data, list)() }
    override fun getYouLikedButNoFollowUsers() = report(engaged::getYouLikedButNoFollowUsers) { data, list -> YouLikedButNoFollowUsersUpdate(data, list)() }
    override fun getLikeOrCommentButNoFollowUsers() = report(engaged::getLikeOrCommentButNoFollowUsers, ::likeOrCommentNoFollowUpdate)
    override fun getMostLikeNotFollowUsers() = report(engaged::getMostLikeNotFollowUsers) { data, list -> MostLikeNotFollowUsersUpdate(data, list)() }
    override fun getMostCommenNotFollowUsers() = report(engaged::getMostCommentNotFollowUsers, ::mostCommentNotFollowUpdate)
    override fun getNoLikeOrCommentUsers() = report(engaged::getNoLikeOrCommentUsers, ::noLikeOrCommentUsersUpdate)
    override fun getYouMostLikedUsers() = report(engaged::getYouMostLikedUsers) { data, list -> YouMostLikedUsersUpdate(data, list)() }
    override fun getFavUsers(): LiveData<List<EngagedUserBookmarkedWithMetadataModel>> =
        report(engaged::getBookmarkedUsers) { data, list -> FavUsersPoster(data, list)() }
    override fun getMostEngagedUsers() = report(engaged::getMostEngagedUsers) { data, list -> MostEngagedUsersUpdate(data, list)() }
    override fun getLeastEngagedUsers() = report(engaged::getLeastEngagedUsers, ::leastEngagedUsersUpdate)
    override fun getMostEngagedTop5UsersWithMetadata() = report(engaged::getMostEngagedTop5Users, ::mostEngagedTop5Update)
    override fun getMostLikeUsers() = report(engaged::getMostLikeUsers) { data, list -> MostLikeUsersUpdate(data, list)() }
    override fun getLeastLikeUsers() = report(engaged::getLeastLikeUsers, ::leastCommentUsersUpdate)
    override fun getMostCommentUsers() = report(engaged::getMostCommentUsers, ::mostCommentUsersUpdate)
    override fun getLeastCommentUsers() = report(engaged::getLeastCommentUsers, ::leastCommentUsersUpdate)
    override fun getUsersDeleteLike(): LiveData<List<MediaDeletedUserModel>> =
        report(medias::getDeletedLikers) { data, list -> UsersDeleteLikeUpdate(data, list)() }
    override fun getUsersDeleteComment(): LiveData<List<MediaDeletedUserModel>> =
        report(medias::getDeletedCommenters) { data, list -> UsersDeleteCommentUpdate(data, list)() }

    override fun getMostLikedMedias() = report(medias::getMostLikedMedias) { data, list -> MostLikedMediasUpdate(data, list)() }
    override fun getLeastLikedMedias() = report(medias::getLeastLikedMedias, ::leastLikedMediasUpdate)
    override fun getMostCommentedMedias() = report(medias::getMostCommentedMedias, ::mostCommentedMediasUpdate)
    override fun getLeastCommentedMedias() = report(medias::getLeastCommentedMedias, ::leastCommentedMediasUpdate)
    override fun getMostPopularMedias() = report(medias::getTopEngagedMedias, ::postMostPopularMedias)
    override fun getLeastPopularMedias() = report(medias::getLeastEngagedMedias, ::leastPopularMediasUpdate)
    override fun getTop5PopuplarMedias() = report(medias::getTopCommentedMedias) { data, list -> Top5MediasPoster(data, list)() }
    override fun getMostViewedMedias() = report(medias::getMostViewedMedias, ::postMostViewedMedias)
    override fun getLeastViewedMedias() = report(medias::getLeastViewedMedias, ::leastViewedMediasUpdate)

    override fun getDashboardStats(): LiveData<UserDashboardDetailView> = report(engaged::getDashboardStats) { data, view -> DashboardStatsPoster(data, view)() }
    /**
     * The blocking forms run the DAO on the caller's thread with owner().
     */
    override fun getDashboardStatsSync(): UserDashboardDetailView = engaged.getDashboardStats(owner())
    override fun getUserStats(): LiveData<List<UserStatsModel>> = report(db.userStatsDao()::getUserStatsByUser, ::userStatsUpdate)
    override fun insertUserStats(userStats: UserStatsModel): Long = db.userStatsDao().insertUserStats(userStats)

    override fun getStalkerCandidates(): List<StalkerCandidateWithMetadataModel> = db.stalkerCandidateDao().getCandidatesForOwner(owner())
    override fun updateAllSeen() = db.stalkerCandidateDao().markAllSeen(owner())

    // ---------------------------------------------------------------- notifications

    override fun getNotifications(): List<NotificationEntityModel> = db.notificationDao().getNotificationsByOwner(owner())
    override fun deleteNotification(notificationId: Long?) = db.notificationDao().deleteByUid(notificationId)
    override fun deleteNotification(notificationType: NotificationTypes) = db.notificationDao().deleteByOwnerAndType(owner(), notificationType)
    /**
     * Deletes the owner's notifications one by one by uid; other accounts' notifications stay.
     */
    override fun deleteAllNotifications() = getNotifications().forEach { db.notificationDao().deleteByUid(it.uid.toLong()) }

    // ---------------------------------------------------------------- writes

    override fun insertUser(user: InstaUserMetadataModel): Long = engaged.insertInstaUserMetadata(user)
    override fun insertBookmarkedUser(bookmarkedUser: EngagedUserBookmarkedModel): Long = engaged.insertBookmarkedUser(bookmarkedUser)
    /**
     * Bookmark deletes and engaged-row lookups are scoped to owner().
     */
    override fun deleteBookmark(userId: Long?) = engaged.deleteBookmarkedUser(userId, owner())
    override fun insertUserEngagement(user: EngagedUserModel): Long = engaged.insertEngagedUser(user)
    override fun updateEngagedUser(user: EngagedUserModel) = engaged.updateEngagedUser(user)
    override fun getEngagedUser(userId: Long?): EngagedUserModel? = engaged.getEngagedUser(userId, owner())
    override fun updatefollowingStateDb(user: EngagedUserModel) = engaged.updateEngagedUser(user)

    override fun getDefaultAppUser(): AppUserModel? = appUsers.defaultUser
    override fun getAllUsers(): List<AppUserModel> = appUsers.allUsers
    override fun insertAppUser(user: AppUserModel): Long = appUsers.insertUser(user)
    /** The home screen saves the refreshed profile from the main thread: the write then goes to IO. */
    override fun updateAppUser(user: AppUserModel) {
        // On the main thread the call returns before the row is written; on any other thread the
        // update runs at once.
        if (Looper.myLooper() == Looper.getMainLooper()) scope.launch(Dispatchers.IO) { appUsers.updateUser(user) }
        else appUsers.updateUser(user)
    }
    override fun updateUsers(users: List<AppUserModel>) = appUsers.updateUsers(users)
    override fun updateAllDefaultToFalse() = appUsers.updateAllDefaultToFalse()
    override fun deleteByUserId(userId: Long?) = appUsers.deleteByUserId(userId)
}
