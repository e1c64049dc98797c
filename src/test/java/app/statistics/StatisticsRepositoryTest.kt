/*
 * Tests the SDK repository against a local SocialServer. Each test starts the SDK on a cleared
 * database, signs "ana" (id 1) in over HTTP, stores her as the default app user and gives her
 * cookie to the repository. Tests then run batch syncs and read results either from LiveData,
 * drained with await, or from blocking calls run through offMain. Several tests change the
 * server's network between two syncs and check what the repository derives from the difference.
 */
package app.statistics

import android.os.Looper
import androidx.lifecycle.LiveData
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.IRepository
import com.galvotra.insdk.database.InstaLibDatabase
import com.galvotra.insdk.database.models.AppUserModel
import com.galvotra.insdk.database.offMain
import com.galvotra.insdk.enums.NotificationTypes
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import socialserver.SocialServer

/** Reads the value a LiveData gets once the main looper has run its callbacks. */
fun <T> LiveData<T>.await(): T {
    // Each of the 500 rounds first idles the main looper, so posted LiveData updates are delivered
    // before the value is read, then sleeps 10 ms. A value that never arrives therefore fails
    // after about 5 seconds.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        // A null value counts as not yet set, so a LiveData whose real value is null never passes
        // and times out.
        value?.let { return it }
        Thread.sleep(10)
    }
    fail("no value came")
    // fail always throws, so this line is never reached; it gives the function a Nothing-typed
    // end, so it compiles without returning a T.
    throw IllegalStateException()
}

/** Signs in on the stand-in server as its sign-in form would, and answers the session cookie. */
fun signIn(server: SocialServer, user: String, password: String): String? {
    // Sends the two form fields, username and password, as a URL-encoded body to the login
    // endpoint.
    val body = FormBody.Builder().add("username", user).add("password", password).build()
    val answer = OkHttpClient().newCall(Request.Builder().url("${server.address}/api/v1/accounts/login/").post(body).build()).execute()
    // The body is parsed as JSON even for a refused response, and the cookie is then dropped
    // unless the status is 2xx. A wrong password therefore yields null, and a body that is not
    // JSON throws.
    return answer.body!!.string().let { JSONObject(it).optString("cookie").takeIf { answer.isSuccessful } }
}

/** The SDK started as the app starts it, with the account "ana" signed in on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StatisticsRepositoryTest {
    /**
     * JUnit creates a new instance of the class for each test, so each test gets its own started
     * server and its own network graph.
     */
    private val server = SocialServer().start()
    private val network = server.network
    private lateinit var repository: IRepository
    /**
     * Ana's user id on the server. It is stored as the app user's userId and passed to every sync
     * call below.
     */
    private val ana = 1L

    @Before
    fun startSdk() {
        // Sets the system property named by StatisticsRepository.API_ADDRESS to this server's
        // address before the SDK is started.
        System.setProperty(StatisticsRepository.API_ADDRESS, server.address)
        // Clears the database singleton by reflection, so initSDK builds a fresh database rather
        // than reusing the previous test's data in the same process.
        InstaLibDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        EldeDorSDK.initSDK(RuntimeEnvironment.getApplication(), "") {}
        repository = EldeDorSDK.getRepository()
        // The !! makes setup fail at once if the server refuses ana's credentials.
        val cookie = signIn(server, "ana", "ana-pass")!!
        // The insert is a blocking database call, so it runs through offMain; ana is stored with
        // her session cookie and flagged as the default account.
        offMain { repository.insertAppUser(AppUserModel().apply { userId = ana; userName = "ana"; this.cookie = cookie; isDefault = true }) }
        // anUnauthorisedSessionSyncsNothing later swaps the session through this same call.
        repository.refreshCookie(cookie)
    }

    @After
    fun stop() = server.stop()

    private fun names(users: LiveData<out List<com.galvotra.insdk.database.models.EngagedUserWithMetadataModel>>) =
        users.await().map { it.userMetadataModel.userName }.toSet()

    @Test
    fun aSecondSyncFindsLostGainedBlockedAndClosedFollowers() {
        assertTrue(runBlocking { repository.getUserFollowersAndFollowingsBatch(ana) })
        val first = offMain { repository.getDashboardStatsSync() }
        // In order, these are followerCount 19, followingCount 13, followingFollowCount 7,
        // followerNotFollow 12, followingNotFollowCount 6 and newFollowerCount 0. The counts
        // agree: 7 + 12 = 19 and 7 + 6 = 13.
        assertEquals(listOf(19, 13, 7, 12, 6, 0), first.run { listOf(followerCount, followingCount, followingFollowCount, followerNotFollow, followingNotFollowCount, newFollowerCount) })
        assertEquals(setOf("cy", "eli"), names(repository.getYourBesties()))

        // Four changes on the server between the syncs: 20 stops following ana, 27 starts
        // following her, 19 blocks her and 18's account is deactivated.
        network.unfollow(20, ana)
        network.follow(27, ana)
        network.block(19, ana)
        network.deactivate(18)
        assertTrue(runBlocking { repository.getUserFollowersAndFollowingsBatch(ana) })

        // All three who no longer follow count as lost, whatever the cause: tia (20, unfollowed),
        // sol (19, blocked) and rae (18, deactivated). abe (27) is gained.
        assertEquals(setOf("tia", "sol", "rae"), names(repository.getLostUsers()))
        assertEquals(setOf("abe"), names(repository.getGainedUsers()))
        // Only the blocker sol is in the block list, and only rae is a closed account.
        assertEquals(setOf("sol"), names(repository.getBlockMeUsers()))
        assertEquals(listOf("rae"), repository.getClosedAccounts().await().map { it.userName })
        // The second sync raises notifications of exactly these three types; the deactivated
        // account adds no other type.
        assertEquals(setOf(NotificationTypes.NEW_FOLLOWERS, NotificationTypes.LOST_FOLLOWERS, NotificationTypes.BLOKCED_FOLLOWERS),
            offMain { repository.getNotifications() }.map { it.type }.toSet())
    }

    @Test
    fun mediaRankingsAndRemovedLikes() {
        // Both batches run in order inside one blocking coroutine, so the follower data is stored
        // before the media sync starts.
        runBlocking { repository.getUserFollowersAndFollowingsBatch(ana); repository.getUserMediaDataBatch(ana) }
        // Sorting the top three shortcodes makes the check independent of how ties among them are
        // ordered.
        assertEquals(listOf("C101", "C103", "C106"), repository.getMostLikedMedias().await().take(3).map { it.shortcode }.sortedBy { it })
        assertEquals("C102", repository.getLeastCommentedMedias().await().firstOrNull()?.shortcode)
        // Users who like without following.
        assertTrue(names(repository.getLikeOrCommentButNoFollowUsers()).containsAll(setOf("vic", "wes", "xia")))

        // User 3 takes back a like on media 101, and user 5's comments are deleted. After the next
        // media sync, these show up as cy and eli.
        network.like(3, "101", false)
        network.deleteComments(5, ana)
        runBlocking { repository.getUserMediaDataBatch(ana) }
        assertEquals(listOf("cy"), repository.getUsersDeleteLike().await().map { it.userName })
        assertEquals(listOf("eli"), repository.getUsersDeleteComment().await().map { it.userName })
    }

    @Test
    fun storyViewersAreRankedAndStrangersBecomeStalkerCandidates() {
        // Followers are synced before stories in the same coroutine.
        runBlocking { repository.getUserFollowersAndFollowingsBatch(ana); repository.getUserStoriesBatch(ana) }
        assertEquals(setOf("9001", "9002"), repository.getUserActiveStories().await().map { it.storyId }.toSet())
        // The counts are compared as a set of name-to-views pairs, so order is not checked: bo and
        // eli have 2 views each and cy has 1.
        assertEquals(setOf("bo" to 2, "eli" to 2, "cy" to 1), repository.getFollowerMostViewedCount().await().map { it.userName to it.views }.toSet())
        // Only the top entry is checked, so vic must rank first among non-followers.
        assertEquals("vic", repository.getNotFollowMeMostViewedCount().await().first().userName)
        // abe must be the only candidate. userMetadataModel is nullable here, so the name is read
        // with a safe call.
        assertEquals(listOf("abe"), offMain { repository.getStalkerCandidates() }.map { it.userMetadataModel?.userName })
    }

    @Test
    fun followAndUnfollow() {
        // No sync runs first; the result is read straight from the server's follows set.
        offMain { repository.unfollowUserSync(21) }
        assertFalse((ana to 21L) in network.follows)
        // The reply's friendship status must show following for user 21.
        assertEquals(true, repository.followUser(21).await().friendship_status?.following)
        // A private account gets a request instead.
        assertEquals(true, offMain { repository.followUserSync(11) }.friendship_status?.outgoing_request)
    }

    @Test
    fun searchAndAProfileWithItsPostsIgtvAndHighlights() {
        assertEquals(listOf("hana"), repository.searchUsers("hana").await().users!!.map { it.user?.username })
        // User 2 has 4 followers on the server.
        assertEquals(4, repository.getFriendDetail(2).await().user!!.follower_count)
        assertEquals(listOf("C106", "C104", "C103", "C102", "C101"), repository.getUserPosts(ana, null).await().feedItems!!.map { it.shortcode })
        assertEquals(listOf("Long walk"), repository.getUserIgtvs(ana, "").await().igtvItems!!.map { it.text })
        assertEquals(listOf("Trips"), repository.getUserHighlights(ana).await().map { it.title })
        // Highlight 17001 holds stories 9003 and 9004, which are separate from the active stories
        // 9001 and 9002.
        assertEquals(listOf("9003", "9004"), repository.getUserHightlightedStories("17001").await().map { it.id })
    }

    @Test
    fun anUnauthorisedSessionSyncsNothing() {
        // A forged cookie replaces ana's, so the batch sync returns false and the dashboard keeps
        // followerCount 0.
        repository.refreshCookie("sessionid=forged")
        assertFalse(runBlocking { repository.getUserFollowersAndFollowingsBatch(ana) })
        assertEquals(0, offMain { repository.getDashboardStatsSync() }.followerCount)
        // The server refuses a wrong password with a non-2xx status, so signIn yields null.
        assertEquals(null, signIn(server, "ana", "wrong"))
    }
}
