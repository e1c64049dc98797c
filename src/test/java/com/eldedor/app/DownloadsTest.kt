/*
 * Tests downloads end to end. After the first sync, a post view is launched from an intent for one
 * of ana's stored medias. Its download button writes files through the MediaStoreHost that AppTest
 * installs and stores rows through the download DAO. Settings then lists, shares and deletes those
 * downloads. Waits poll the DAO through offMain and check file lengths, because the download
 * finishes after the tap returns.
 */
package com.eldedor.app

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.eldedor.app.view.activities.PostViewActivity
import com.eldedor.app.view.fragments.DownloadFileDetailFragment
import com.eldedor.app.view.fragments.DownloadedFileListFragment
import com.eldedor.app.view.fragments.SettingsFragment
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.models.MediaModel
import com.galvotra.insdk.database.offMain
import core.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Downloading a post from its post view, and the downloads list and detail that settings opens. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest : AppTest() {

    /** Ana's post view of the media that [which] picks, once the first sync has stored her medias. */
    private fun FragmentActivity.postViewOf(which: (MediaModel) -> Boolean): FragmentActivity {
        // The first sync must finish so that getDbUserMedias has ana's medias to pick from.
        awaitFirstSync()
        val media = offMain { EldeDorSDK.repository.getDbUserMedias() }.first(which)
        // The post view is launched directly, with the post type and shortcode as extras, instead
        // of being reached through the views.
        val post = launch(Intent(app, PostViewActivity::class.java).putExtra("postType", "post").putExtra("postShortcode", media.shortcode))
        waitUntil { post.findViewById<TextView>(R.id.postUserName).text == "ana" }
        return post
    }

    @Test
    fun aDownloadedPostIsWrittenStoredAndListed() {
        val main = startSignedIn()
        val post = main.postViewOf { it.type == "1" }
        post.findViewById<View>(R.id.postDownloadButton).performClick()

        val downloads = AppPreferences.db().downloadDao()
        waitUntil(20) { offMain { downloads.getAllPosts() }.isNotEmpty() }
        val stored = offMain { downloads.getPostWithDownloads(downloads.getAllPosts().first().uid) }
        assertEquals(1, stored.downloads.size)
        // sourcePath holds a content URI, which MediaStoreHost maps back to the file behind it.
        val file = mediaStore.fileOf(Uri.parse(stored.downloads[0].sourcePath))!!
        // The row can exist before the file has content, so the file's length is awaited
        // separately.
        waitUntil(20) { file.length() > 0 }

        val settings = main.openTab(R.id.followgofkapp_nav_settings) as SettingsFragment
        settings.click("downloads")
        waitUntil { main.currentTab() is DownloadedFileListFragment && main.currentTab()!!.view != null }
        val list = main.currentTab()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Exactly one download row is listed, and it shows the owner ana.
        waitUntil { list.adapter?.itemCount == 1 }
        assertEquals("ana", list.getChildAt(0).findViewById<TextView>(R.id.username).text)

        // Its detail shares the file's content URI through a chooser, and deletes the file and its rows.
        list.getChildAt(0).performClick()
        waitUntil { main.currentTab() is DownloadFileDetailFragment && main.currentTab()!!.view != null }
        val detail = main.currentTab()!!.requireView()
        waitUntil { detail.findViewById<View>(R.id.followgofkapp_imgview).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.followgofkapp_open_cta).performClick()
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The chooser wraps a send intent whose stream is the same content URI stored for the
        // download.
        assertEquals(Uri.parse(stored.downloads[0].sourcePath), shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        detail.findViewById<View>(R.id.followgofkapp_delete_download_cta).performClick()
        // Deleting must remove both the rows and the file.
        waitUntil(20) { offMain { downloads.getAllPosts() }.isEmpty() && !file.exists() }
    }

    @Test
    fun aPostOfTwoPicturesDownloadsBothAndTellsOnceThatItIsDone() {
        // Media 104 is the post of two pictures, so two downloads are expected.
        val post = startSignedIn().postViewOf { it.mediaId == "104" }
        // Earlier toasts are cleared, so only this download's toasts are counted.
        ShadowToast.reset()
        post.findViewById<View>(R.id.postDownloadButton).performClick()
        val downloads = AppPreferences.db().downloadDao()
        waitUntil(20) { offMain { downloads.getAllPosts() }.isNotEmpty() }
        val files = offMain { downloads.getPostWithDownloads(downloads.getAllPosts().first().uid) }.downloads
            .map { mediaStore.fileOf(Uri.parse(it.sourcePath))!! }
        assertEquals(2, files.size)
        waitUntil(20) { files.all { it.length() > 0 } }
        // A second toast would show within this time.
        runCatching { waitUntil(2) { ShadowToast.shownToastCount() > 1 } }
        // runCatching swallows the expected timeout of the two-second wait, which gives a second
        // toast time to appear. Exactly one toast, with the completion text, must have shown.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(app.getString(R.string.followgofkapp_download_completed), ShadowToast.getTextOfLatestToast())
    }
}
