/*
 * Queues media downloads through one shared Fetch instance. When a file flagged isMainFile
 * finishes, it registers the file with MediaStore, shows a toast once per queued batch, and passes
 * the post's pk to a callback. init must run before enqueue: it stores the context, content
 * resolver and callback, and builds the downloader on first use. Batches are tracked by guids in a
 * shared list, and the companion also holds a feed-node list. Apart from onCompleted and onError,
 * every listener callback does nothing.
 */
package app.story

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.provider.MediaStore
import android.webkit.URLUtil
import android.widget.Toast
import com.eldedor.app.R
import com.galvotra.insdk.models.FeedNodeModel
import com.tonyodev.fetch2.DefaultFetchNotificationManager
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import okhttp3.OkHttpClient
import java.util.UUID

class StoryDownloader : FetchListener {
    /**
     * These three fields are set by init; while they are null, toasts get no context and the
     * resolver and callback calls are skipped.
     */
    private var context: Context? = null
    private var resolver: ContentResolver? = null
    private var onSharePost: ((String) -> Unit)? = null
    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {

    }

    override fun onAdded(download: Download) {

    }

    override fun onWaitingNetwork(download: Download) {

    }

    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, blockIndex: Int) {

    }

    override fun onProgress(download: Download, downloadedBytes: Long, totalBytes: Long) {

    }

    override fun onPaused(download: Download) {

    }

    override fun onResumed(download: Download) {

    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {

    }

    override fun onCompleted(download: Download) {

        // Only files whose extras set isMainFile are published or reported, so companion files in
        // the same batch complete silently.
        if (download.status == Status.COMPLETED && download.extras.getBoolean("isMainFile", false)) {
            var contentValues: ContentValues
            // Above API 28 the download writes to a MediaStore entry, and clearing IS_PENDING
            // makes it visible to other apps.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && download.extras
                    .getBoolean("isMainFile", false)
            ) {
                contentValues = ContentValues()
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver?.update(
                    download.fileUri,
                    contentValues,
                    null,
                    null
                )
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && download.extras
                    .getBoolean("isMainFile", false)
            ) {
                // Below API 29 the file is on disk and must be inserted by path; any path
                // containing ".mp4" is treated as video, and everything else as an image.
                if (download.file.contains(".mp4")) {
                    contentValues = ContentValues(4)
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileNameFor(download.url, true))
                    contentValues.put(MediaStore.MediaColumns.TITLE, fileNameFor(download.url, true))
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                    contentValues.put(MediaStore.MediaColumns.DATA, download.file)
                    resolver?.insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues
                    )
                } else {
                    contentValues = ContentValues(4)
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileNameFor(download.url, false))
                    contentValues.put(MediaStore.MediaColumns.TITLE, fileNameFor(download.url, false))
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                    contentValues.put(MediaStore.MediaColumns.DATA, download.file)
                    resolver?.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues
                    )
                }
            }

            // The guid is read from the request extras and is empty if missing; an empty guid
            // never matches a queued batch.
            val guid = download.request.extras.getString("guid", "")
            val items = guids.filter {
                it == guid
            }
            // The toast shows once for each queued batch: the first completed file removes its guid.
            if (items.isNotEmpty())
            {
                Toast.makeText(context, context?.getString(R.string.followgofkapp_download_completed), Toast.LENGTH_SHORT).show()
                guids.remove(guid)
            }

            // The callback runs for every completed main file, with an empty pk if the extras have
            // none.
            onSharePost?.invoke(download.extras.getString("pk", ""))

        }

    }



    /**
     * The guid is recorded even if the downloader is null and nothing was queued.
     */
    fun enqueue(requests: ArrayList<Request>, guid: String) {
        downloader?.enqueue(requests) {
            for (result in it) {
            }
        }
        guids.add(guid)
    }

    /**
     * Every failed download shows a toast with Fetch's numeric error value, whether or not it is a
     * main file.
     */
    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        Toast.makeText(context, "Download error: " + error.value, Toast.LENGTH_SHORT)
            .show()
    }

    override fun onCancelled(download: Download) {

    }

    override fun onRemoved(download: Download) {

    }

    override fun onDeleted(download: Download) {

    }


    /**
     * Returns the companion's shared instance, the same one getDownloader returns.
     */
    fun getFetchManager() :Fetch?{
        return downloader
    }

    /**
     * Guesses a name from the URL. If the guess is empty, contains "downloadfile", or the guess
     * throws, it falls back to a random UUID with ".mp4" or ".jpg". Any later failure returns "".
     */
    private fun fileNameFor(url: String?, isVideo: Boolean): String {
        var fileName = ""
        return try {
            try {
                fileName = URLUtil.guessFileName(url, null, null)
            } catch (ex: Exception) {

            }
            fileName = if (fileName.isEmpty() || fileName.contains("downloadfile")) {
                if (isVideo) {
                    UUID.randomUUID().toString() + ".mp4"
                } else {
                    UUID.randomUUID().toString() + ".jpg"
                }
            } else {
                fileName
            }
            fileName
        } catch (ex: Exception) {
            ""
        }
    }


    companion object {
        /**
         * One Fetch instance for the whole process, created by the first init call.
         */
        private var downloader: Fetch? = null
        // Shared, as the downloader is: the listener that completes a download may be another
        // instance than the one that queued it.
        private var guids = arrayListOf<String>()
        /**
         * A process-wide list that is exposed to callers but never read or written here.
         */
        private val feedNodes: ArrayList<FeedNodeModel?> = arrayListOf()
        fun getDownloader(): Fetch?{
            return downloader
        }

        fun getFeedNodes(): ArrayList<FeedNodeModel?>
        {
            return feedNodes
        }
    }

    /**
     * Each call replaces this instance's context, resolver and callback, but only the instance
     * whose init created the downloader is added as a listener. That instance's fields are the
     * ones used for all completions.
     */
    fun init(context: Context, contentResolver: ContentResolver, onSharePost: (String) -> Unit) {
        this.context = context
        this.resolver = contentResolver
        this.onSharePost = onSharePost
        if (downloader == null) {

            val client = OkHttpClient.Builder().build()
            // Up to three files download at once, under the InstaStorySaver namespace.
            val fetchConfiguration = FetchConfiguration.Builder(context)
                .setDownloadConcurrentLimit(3)
                .setNamespace("InstaStorySaver")
                .setNotificationManager(object :
                    DefaultFetchNotificationManager(context) {
                    // The non-null assertion holds because downloader is assigned before Fetch can
                    // ask for its notification instance.
                    override fun getFetchInstanceForNamespace(namespace: String): Fetch {
                        return getDownloader()!!

                    }

                })
                .setHttpDownloader(OkHttpDownloader(client))
                .build()
            downloader = Fetch.Impl.getInstance(fetchConfiguration)
            downloader?.addListener(this)
        }
    }


}
