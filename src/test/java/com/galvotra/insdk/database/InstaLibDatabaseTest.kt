/*
 * Opens the SDK's Room database for each test under Robolectric and drives its DAOs end to end:
 * accounts and their default flag, opening a file written at another version, followings joined
 * with metadata, media and liker rankings, story viewers, stalker candidates, notifications and
 * daily stats. Metadata rows come from engagedUserDao and are joined by user id into the other
 * DAOs' results, so tests insert them before the rows that need names. Every test except the
 * version test runs wholly inside offMain.
 */
package com.galvotra.insdk.database

import com.galvotra.insdk.database.models.AppUserModel
import com.galvotra.insdk.database.models.EngagedUserBookmarkedModel
import com.galvotra.insdk.database.models.EngagedUserModel
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.database.models.MediaLikerModel
import com.galvotra.insdk.database.models.MediaModel
import com.galvotra.insdk.database.models.NotificationEntityModel
import com.galvotra.insdk.database.models.StalkerCandidateEntityModel
import com.galvotra.insdk.database.models.StoryModel
import com.galvotra.insdk.database.models.StoryViewerModel
import com.galvotra.insdk.database.models.UserStatsModel
import com.galvotra.insdk.enums.NotificationTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** Room refuses queries on the main thread, which is the test's own. */
fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

@RunWith(RobolectricTestRunner::class)
class InstaLibDatabaseTest {
    // The account that owns most rows; 2 stands for a second account whose rows must stay out of
    // results.
    private val owner = 1L
    private lateinit var db: InstaLibDatabase

    @Before
    fun open() {
        // Each test gets its own application, so the app's singleton is opened anew for it.
        InstaLibDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        db = InstaLibDatabase.getDatabase(RuntimeEnvironment.getApplication())
    }

    private fun user(id: Long, name: String) = InstaUserMetadataModel().apply { userId = id; userName = name }

    // Builds an engagement row for the owner unless another is given, then applies the flags set
    // by the caller's block.
    private fun engaged(id: Long, by: Long = owner, block: EngagedUserModel.() -> Unit) =
        EngagedUserModel().apply { userId = id; ownerUserId = by; block() }

    @Test
    fun accountsKeepOneDefaultAndAreDeletedByTheirUserId() = offMain {
        val dao = db.appUserDao()
        val first = AppUserModel().apply { userId = 10; userName = "first"; cookie = "c1"; isDefault = true }
        // The row id from insertUser is copied into uid, so the later updateUser call targets the
        // stored row.
        first.uid = dao.insertUser(first).toInt()
        val second = AppUserModel().apply { userId = 20; userName = "second"; cookie = "c2" }
        second.uid = dao.insertUser(second).toInt()
        assertEquals("first", dao.getDefaultUser().userName)

        // Switching: every account loses the flag, then the chosen one gets it.
        dao.updateAllDefaultToFalse()
        second.isDefault = true
        dao.updateUser(second)
        assertEquals("c2", dao.getDefaultUser().cookie)

        // Deleting the account that holds the default flag does not pass the flag to the other
        // account, so no default remains.
        dao.deleteByUserId(second.userId)
        assertNull(dao.getDefaultUser())
        assertEquals(listOf(10L), dao.getAllUsers().map { it.userId })
    }

    @Test
    fun aDatabaseOfAnotherVersionIsOpenedAnew() {
        db.close()
        // The file name must be the one the database opens under, or the version written below
        // would go to another file.
        val file = RuntimeEnvironment.getApplication().getDatabasePath("eldedor-insta-statistic-db")
        // Writes user_version 2 into the file through plain SQLite. The test then expects
        // getDatabase to open it with an empty user table instead of failing.
        android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null).apply { version = 2; close() }
        InstaLibDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        db = InstaLibDatabase.getDatabase(RuntimeEnvironment.getApplication())
        // Only the Room query needs offMain; closing and the raw SQLite write above run on the
        // test thread.
        assertEquals(0, offMain { db.appUserDao().getAllUsers().size })
    }

    @Test
    fun followingsComeWithTheirMetadataForTheirOwnerOnly() = offMain {
        val dao = db.engagedUserDao()
        dao.insertInstaUserMetadataList(listOf(user(5, "five"), user(6, "six")))
        dao.insertEngagedUser(engaged(5) { isYouFollowing = true })
        dao.insertEngagedUser(engaged(6) { isFollower = true })
        // Owner 2 follows user 6, and for owner 1 user 6 is only a follower, so owner 1's
        // followings must be exactly 5 and 7.
        dao.insertEngagedUser(engaged(6, by = 2) { isYouFollowing = true })
        // A following with no metadata yet still shows, under its id.
        dao.insertEngagedUser(engaged(7) { isYouFollowing = true })

        val followings = dao.getFollowingWithMetadata(owner)
        assertEquals(listOf(5L, 7L), followings.map { it.userMetadataModel.userId })
        assertEquals("five", followings[0].userMetadataModel.userName)
        assertEquals(owner, followings[0].engagedUserModel.ownerUserId)

        dao.insertBookmarkedUser(EngagedUserBookmarkedModel().apply { userId = 5; ownerUserId = owner })
        // The bookmark is added and removed only to exercise the calls; nothing about bookmarks is
        // asserted.
        dao.deleteBookmarkedUser(5, owner)
        // The update is built from a new model without a stored row id, and the test expects it to
        // reach the row for user 5 and this owner.
        dao.updateEngagedUser(engaged(5) { isYouFollowing = false; isUnfollower = true })
        assertEquals(true, dao.getEngagedUser(5, owner).isUnfollower)
    }

    @Test
    fun mediaRankingsAndRemovedLikes() = offMain {
        val dao = db.mediaDao()
        // Likes and comments sum to 60. a has 5 likes and 55 comments, b has 50 and 10, c has 20
        // and 40, so most liked (b, c, a) and least commented (b 10, c 40, a 55) give the same
        // order.
        listOf("a" to 5, "b" to 50, "c" to 20).forEach { (id, likes) ->
            dao.insertMedia(MediaModel().apply { mediaId = id; ownerUserId = owner; userId = owner; likeCount = likes; commentCount = 60 - likes })
        }
        assertEquals(listOf("b", "c", "a"), dao.getMostLikedMedias(owner).map { it.mediaId })
        assertEquals(listOf("b", "c", "a"), dao.getLeastCommentedMedias(owner).map { it.mediaId })

        db.engagedUserDao().insertInstaUserMetadataList(listOf(user(8, "eight"), user(9, "nine")))
        dao.insertLiker(MediaLikerModel().apply { mediaId = "a"; userId = 8; ownerUserId = owner; isDelete = false })
        dao.insertLiker(MediaLikerModel().apply { mediaId = "b"; userId = 8; ownerUserId = owner; isDelete = false })
        val removed = MediaLikerModel().apply { mediaId = "a"; userId = 9; ownerUserId = owner; isDelete = false }
        // The liker's row id is kept so the update that marks this like as deleted hits this row.
        removed.uid = dao.insertLiker(removed)
        removed.isDelete = true
        dao.updateLiker(removed)

        assertEquals(listOf("nine"), dao.getDeletedLikers(owner).map { it.userName })
        // User 8 liked a and b, giving 2. User 9's only like is marked deleted, so it is not
        // counted, is not among a's likers, and is the only deleted liker.
        assertEquals(listOf(8L to 2L), dao.getLikerCounts(owner).map { it.userId to it.count })
        assertEquals(listOf(8L), dao.getLikerUserIds("a", owner))
    }

    @Test
    fun storyViewersAndTheirRankings() = offMain {
        val dao = db.storyDao()
        // Both stories have expireAt 1, and the last assertion still expects both as active.
        dao.insertStories(listOf("s1", "s2").map { id -> StoryModel().apply { storyId = id; userId = owner; viewCount = 2; expireAt = 1 } })
        db.engagedUserDao().insertInstaUserMetadataList(listOf(user(5, "fan"), user(6, "lurker")))
        db.engagedUserDao().insertEngagedUser(engaged(5) { isFollower = true })
        db.engagedUserDao().insertEngagedUser(engaged(6) { isFollower = false })
        // User 5, a follower, viewed s1 and s2, giving 2 views. User 6, not a follower, viewed s1
        // only, giving 1 view.
        val seen = listOf("s1" to 5L, "s2" to 5L, "s1" to 6L)
        dao.insertStoryViewers(seen.map { (story, viewer) ->
            StoryViewerModel().apply { storyId = story; userId = viewer; ownerUserId = owner; logDate = Date() }
        })

        assertEquals(listOf("fan" to 2), dao.getTopFollowerViewers(owner).map { it.userName to it.views })
        assertEquals(listOf("lurker" to 1), dao.getTopNonFollowerViewers(owner).map { it.userName to it.views })
        // Sorted because the order of s1's two viewers is not fixed by the test.
        assertEquals(listOf(5L, 6L), dao.getStoryViewers("s1").map { it.userMetadataModel?.userId }.sortedBy { it })
        assertEquals(2, dao.getActiveStories(owner).size)
    }

    @Test
    fun stalkerCandidatesNotificationsAndStats() = offMain {
        db.engagedUserDao().insertInstaUserMetadataList(listOf(user(5, "watcher")))
        val candidates = db.stalkerCandidateDao()
        candidates.insertCandidate(StalkerCandidateEntityModel(5, owner).apply { logDate = 100 })
        // Marks every candidate of the owner as seen; the joined read below must show the name
        // from metadata and isSeen true.
        candidates.markAllSeen(owner)
        val stored = candidates.getCandidatesForOwner(owner).single()
        assertEquals("watcher" to true, stored.userMetadataModel?.userName to stored.stalkerCandidateEntityModel?.isSeen)

        val notifications = db.notificationDao()
        notifications.insertNotification(NotificationEntityModel(owner, NotificationTypes.LOST_FOLLOWERS))
        notifications.insertNotification(NotificationEntityModel(owner, NotificationTypes.NEW_FOLLOWERS))
        // Only the owner's LOST_FOLLOWERS notice is deleted; the NEW_FOLLOWERS one stays.
        notifications.deleteByOwnerAndType(owner, NotificationTypes.LOST_FOLLOWERS)
        assertEquals(listOf(NotificationTypes.NEW_FOLLOWERS), notifications.getNotificationsByOwner(owner).map { it.type })

        val stats = db.userStatsDao()
        stats.insertUserStats(UserStatsModel().apply { userId = owner; dateId = 1; followers = 3; logDate = Date(1000) })
        // The same day again replaces the row.
        stats.insertUserStats(UserStatsModel().apply { userId = owner; dateId = 1; followers = 4; logDate = Date(2000) })
        // single() would throw if the second insert had added a row. followers 4 and logDate 2000
        // show that the later row replaced the first.
        val saved = stats.getUserStatsByUser(owner).single()
        assertEquals(4 to Date(2000), saved.followers to saved.logDate)
    }
}
