/*
 * Runs the app's Room database under Robolectric and checks two DAOs: a downloaded post is stored
 * with its files, read back and deleted, and search history is kept apart for each account. Each
 * test body runs through offMain, because the queries may not run on the test's own thread.
 */
package com.eldedor.app.database

import com.eldedor.app.models.DownloadEntity
import com.eldedor.app.models.DownloadedPostEntityModel
import com.eldedor.app.models.SearchHistoryEntityModel
import com.galvotra.insdk.database.offMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FollowerStatisticsDatabaseTest {
    private val db by lazy {
        // Clears the private static instance field by reflection before calling getDatabase, so
        // the database is built for this test's application rather than reused from an earlier
        // one.
        FollowerStatisticsDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        FollowerStatisticsDatabase.getDatabase(RuntimeEnvironment.getApplication())
    }

    @Test
    fun downloadsAreStoredWithTheirFilesAndDeleted() = offMain {
        val dao = db.downloadDao()
        // insertPost returns the new row id. That id goes into each DownloadEntity, and, converted
        // to Int, it is used to read the post back with its downloads.
        val postUid = dao.insertPost(DownloadedPostEntityModel(1, "owner", "Owner", null, "p1", "t", "/thumb", 1, "caption", "image", null))
        dao.insertDownloads(arrayListOf(
            DownloadEntity(postUid, "http://x/1.jpg", "/files/1.jpg", "image", 2),
            DownloadEntity(postUid, "http://x/2.jpg", "/files/2.jpg", "image", 3)))

        val saved = dao.getPostWithDownloads(postUid.toInt())
        assertEquals("p1", saved.post.postId)
        assertEquals(listOf("/files/1.jpg", "/files/2.jpg"), saved.downloads.map { it.sourcePath })
        assertEquals(listOf("caption"), dao.getAllPosts().map { it.text })

        dao.deleteDownloads(saved.downloads)
        dao.deletePost(saved.post)
        assertEquals(0, dao.getAllPosts().size)
    }

    @Test
    fun searchHistoryIsKeptPerAccount() = offMain {
        val dao = db.searchHistoryDao()
        listOf(1L to 5L, 1L to 6L, 2L to 5L, 1L to 5L).forEach { (account, found) ->
            dao.insert(SearchHistoryEntityModel().apply { ownerUserId = account; userId = found; userName = "u$found" })
        }
        // Account 1 finds user 5 twice and user 6 once, yet only "u5" and "u6" are expected, so
        // the repeated search must not add a second row. Account 2's search for user 5 stays out
        // of account 1's list, and sorting removes any reliance on row order.
        assertEquals(listOf("u5", "u6"), dao.getHistoryByOwner(1).mapNotNull { it.userName }.sorted())
        dao.clearAll()
        // clearAll empties the history of every account, so account 2's row is gone as well.
        assertEquals(0, dao.getHistoryByOwner(2).size)
    }
}
