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
import java.util.UUID

class StoryDownloader : cb.p_2 {
    private var context: Context? = null
    private var resolver: ContentResolver? = null
    private var onSharePost: ((String) -> Unit)? = null
    override fun a(download: cb.d_2, downloadBlocks: List<lb.c_2>, totalBlocks: Int) {

    }

    override fun u(download: cb.d_2) {

    }

    override fun r(download: cb.d_2) {

    }

    override fun b(download: cb.d_2, downloadBlock: lb.c_2, blockIndex: Int) {

    }

    override fun c(download: cb.d_2, downloadedBytes: Long, totalBytes: Long) {

    }

    override fun g(download: cb.d_2) {

    }

    override fun v(download: cb.d_2) {

    }

    override fun s(download: cb.d_2, waitingOnNetwork: Boolean) {

    }

    override fun m(download: cb.d_2) {

        // Only files flagged "isMainFile" are published or counted; other completed downloads are
        // ignored here.
        if (download.C() == cb.z_2.COMPLETED && download.getExtras().c("isMainFile", false)) {
            var contentValues: ContentValues
            // Above API 28 the file was already registered, so clearing IS_PENDING makes it
            // visible to other apps.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && download.getExtras()
                    .c("isMainFile", false)
            ) {
                contentValues = ContentValues()
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver?.update(
                    download.f2(),
                    contentValues,
                    null,
                    null
                )
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && download.getExtras()
                    .c("isMainFile", false)
            ) {
                // Any path containing ".mp4" is treated as video; everything else is registered as
                // a PNG image.
                if (download.c1().contains(".mp4")) {
                    contentValues = ContentValues(4)
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileNameFor(download.url, true))
                    contentValues.put(MediaStore.MediaColumns.TITLE, fileNameFor(download.url, true))
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                    contentValues.put(MediaStore.MediaColumns.DATA, download.c1())
                    resolver?.insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues
                    )
                } else {
                    contentValues = ContentValues(4)
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileNameFor(download.url, false))
                    contentValues.put(MediaStore.MediaColumns.TITLE, fileNameFor(download.url, false))
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                    contentValues.put(MediaStore.MediaColumns.DATA, download.c1())
                    resolver?.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues
                    )
                }
            }

            // A missing "guid" extra falls back to the empty string.
            val guid = download.H().getExtras().e("guid", "")
            val items = guids.filter {
                it == guid
            }
            // The toast shows and the guid is removed only when no matching guid is in the list;
            // otherwise neither happens.
            if (items.isEmpty())
            {
                Toast.makeText(context, context?.getString(R.string.followgofkapp_download_completed), Toast.LENGTH_SHORT).show()
                guids.remove(guid)
            }

            // Called for every completed main file, with an empty string when the "pk" extra is
            // absent.
            onSharePost?.invoke(download.getExtras().e("pk", ""))

        }

    }

    private var guids = arrayListOf<String>()


    /**
     * The guid is recorded after the enqueue call starts, whatever its result; the callback
     * ignores each result.
     */
    fun enqueue(requests: ArrayList<cb.x_2>, guid: String) {
        downloader?.K(requests) {
            for (result in it) {
            }
        }
        guids.add(guid)
    }

    override fun d(download: cb.d_2, error: cb.h_2, throwable: Throwable?) {
        Toast.makeText(context, "Download error: " + error.a(), Toast.LENGTH_SHORT)
            .show()
    }

    override fun t(download: cb.d_2) {

    }

    override fun o(download: cb.d_2) {

    }

    override fun w(download: cb.d_2) {

    }


    fun getFetchManager() :cb.i_2?{
        return downloader
    }

    private fun fileNameFor(url: String?, isVideo: Boolean): String {
        var fileName = ""
        return try {
            try {
                // guessFileName may throw; the failure is swallowed and the fallback below
                // applies.
                fileName = URLUtil.guessFileName(url, null, null)
            } catch (ex: Exception) {

            }
            // An empty or generic "downloadfile" name is replaced with a random UUID so two saves
            // do not share a name.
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
        private var downloader: cb.i_2? = null
        private val feedNodes: ArrayList<FeedNodeModel> = arrayListOf()
        fun getDownloader(): cb.i_2?{
            return downloader
        }

        fun getFeedNodes(): ArrayList<FeedNodeModel>
        {
            return feedNodes
        }
    }

    fun init(context: Context, contentResolver: ContentResolver, onSharePost: (String) -> Unit) {
        this.context = context
        this.resolver = contentResolver
        this.onSharePost = onSharePost
        // The downloader lives in the companion and is built once; later calls only replace
        // context, resolver and callback, and this listener is only added on that first call.
        if (downloader == null) {

            val client = yc.b0_2.a_2().b()
            val fetchConfiguration = cb.j_2.a_2(context)
                .b(3)
                .d("InstaStorySaver")
                .e(object :
                    cb.c_2(context) {
                    override fun a(namespace: String): cb.i_2 {
                        // Returns the shared downloader; it throws if the downloader has not been
                        // assigned yet.
                        return getDownloader()!!

                    }

                })
                .c(nb.a_2(client))
                .a()
            // The result is stored in the companion, so every StoryDownloader instance shares it.
            downloader = cb.i_2.a.a(fetchConfiguration)
            downloader?.M(this)
        }
    }


}
