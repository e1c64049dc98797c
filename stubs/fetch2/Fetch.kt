/*
 * Stand-in for Fetch2, the download manager that no registry here serves. It really downloads:
 * requests are queued with their group, extras and file, each file is read over the served OkHttp
 * on a background thread into its path, and the listeners hear of queued, progress, completed and
 * error on the main thread. It answers the lookups and the deletes that the app calls.
 */
package com.tonyodev.fetch2

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Extras
import com.tonyodev.fetch2core.Func
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import java.io.File
import java.util.concurrent.Executors

enum class Status { NONE, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED, ADDED }

enum class Priority { LOW, NORMAL, HIGH }

enum class NetworkType { GLOBAL_OFF, ALL, WIFI_ONLY, UNMETERED }

enum class Error(val value: Int) { NONE(0), UNKNOWN(-1), HTTP_NOT_FOUND(-2), CONNECTION_TIMED_OUT(-3), WRITE_PERMISSION_DENIED(-4) }

open class Request(val url: String, val file: String) {
    /** A request whose file is a content Uri, such as a MediaStore row. */
    constructor(url: String, fileUri: Uri) : this(url, fileUri.toString())

    val id: Int = (url + file).hashCode()
    var tag: String? = null
    var priority = Priority.NORMAL
    var networkType = NetworkType.ALL
    var groupId = 0
    var extras: Extras = Extras()
}

/** A queued request and how far it got. */
class Download(val request: Request) {
    val id get() = request.id
    val url get() = request.url
    val file get() = request.file
    val group get() = request.groupId
    val extras get() = request.extras
    val fileUri: Uri get() = if (file.startsWith("content:")) Uri.parse(file) else Uri.fromFile(File(file))
    @Volatile var status = Status.ADDED
    @Volatile var downloaded = 0L
    @Volatile var total = -1L
    @Volatile var error = Error.NONE
}

interface FetchListener {
    fun onAdded(download: Download)
    fun onQueued(download: Download, waitingOnNetwork: Boolean)
    fun onWaitingNetwork(download: Download)
    fun onCompleted(download: Download)
    fun onError(download: Download, error: Error, throwable: Throwable?)
    fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int)
    fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int)
    fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long)
    fun onPaused(download: Download)
    fun onResumed(download: Download)
    fun onCancelled(download: Download)
    fun onRemoved(download: Download)
    fun onDeleted(download: Download)
}

/** A FetchListener that ignores every event; subclasses take the ones they need. */
abstract class AbstractFetchListener : FetchListener {
    override fun onAdded(download: Download) {}
    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {}
    override fun onWaitingNetwork(download: Download) {}
    override fun onCompleted(download: Download) {}
    override fun onError(download: Download, error: Error, throwable: Throwable?) {}
    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {}
    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {}
    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {}
    override fun onPaused(download: Download) {}
    override fun onResumed(download: Download) {}
    override fun onCancelled(download: Download) {}
    override fun onRemoved(download: Download) {}
    override fun onDeleted(download: Download) {}
}

class FetchConfiguration(val context: Context, val concurrentLimit: Int, val namespace: String, val downloader: OkHttpDownloader?) {
    class Builder(private val context: Context) {
        private var limit = 1
        private var namespace = "LibGlobalFetchLib"
        private var downloader: OkHttpDownloader? = null
        fun setDownloadConcurrentLimit(limit: Int) = apply { this.limit = limit }
        fun setNamespace(namespace: String) = apply { this.namespace = namespace }
        /**
         * The notification manager is ignored here, so no download notices are posted, unlike
         * Fetch2, which shows them through this manager.
         */
        fun setNotificationManager(manager: DefaultFetchNotificationManager) = this
        fun setHttpDownloader(downloader: OkHttpDownloader) = apply { this.downloader = downloader }
        fun build() = FetchConfiguration(context, limit, namespace, downloader)
    }
}

/** Fetch's download notices; the stand-in posts none. */
abstract class DefaultFetchNotificationManager(val context: Context) {
    abstract fun getFetchInstanceForNamespace(namespace: String): Fetch
}

interface Fetch {
    fun enqueue(requests: List<Request>, func: Func<List<Pair<Request, Error>>>?): Fetch
    fun addListener(listener: FetchListener): Fetch
    fun getDownloadsInGroup(id: Int, func: Func<List<Download>>): Fetch
    fun getDownloads(func: Func<List<Download>>): Fetch
    fun delete(ids: List<Int>): Fetch
    fun delete(id: Int): Fetch = delete(listOf(id))
    fun removeListener(listener: FetchListener): Fetch
    fun remove(ids: List<Int>): Fetch

    class Impl private constructor(private val configuration: FetchConfiguration) : Fetch {
        private val downloads = LinkedHashMap<Int, Download>()
        private val listeners = ArrayList<FetchListener>()
        private val workers = Executors.newFixedThreadPool(maxOf(1, configuration.concurrentLimit))
        private val main = Handler(Looper.getMainLooper())
        private val client = configuration.downloader?.client ?: okhttp3.OkHttpClient()

        private fun tell(action: (FetchListener) -> Unit) = main.post { listeners.toList().forEach(action) }

        override fun enqueue(requests: List<Request>, func: Func<List<Pair<Request, Error>>>?): Fetch {
            val added = requests.map { request ->
                val download = Download(request)
                synchronized(downloads) { downloads[request.id] = download }
                tell { it.onAdded(download) }
                download.status = Status.QUEUED
                tell { it.onQueued(download, false) }
                // Each request starts at once on the worker pool; priority and networkType are
                // never read, whereas Fetch2 orders its queue by priority and waits for the
                // required network.
                workers.execute { run(download) }
                request to Error.NONE
            }
            func?.let { main.post { it.call(added) } }
            return this
        }

        private fun run(download: Download) {
            download.status = Status.DOWNLOADING
            // Every file is reported as one block with an empty block list, and
            // onDownloadBlockUpdated is never called, unlike Fetch2, which reports its blocks.
            tell { it.onStarted(download, emptyList(), 1) }
            try {
                client.newCall(okhttp3.Request.Builder().url(download.url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code}")
                    val body = response.body!!
                    download.total = body.contentLength()
                    val out = if (download.file.startsWith("content:")) {
                        configuration.context.contentResolver.openOutputStream(download.fileUri)!!
                    } else {
                        File(download.file).also { it.parentFile?.mkdirs() }.outputStream()
                    }
                    out.use { out ->
                        val buffer = ByteArray(8192)
                        body.byteStream().use { input ->
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                out.write(buffer, 0, read)
                                download.downloaded += read
                                // Progress is reported once per buffer read, always with ETA -1
                                // and speed 0, whereas Fetch2 computes both.
                                tell { it.onProgress(download, -1, 0) }
                            }
                        }
                    }
                }
                download.status = Status.COMPLETED
                tell { it.onCompleted(download) }
            } catch (e: Exception) {
                download.status = Status.FAILED
                // Only a failure whose message contains 404 maps to HTTP_NOT_FOUND; every other
                // failure, including other HTTP codes, timeouts and write errors, becomes UNKNOWN,
                // unlike Fetch2's finer error mapping.
                download.error = if (e.message?.contains("404") == true) Error.HTTP_NOT_FOUND else Error.UNKNOWN
                tell { it.onError(download, download.error, e) }
            }
        }

        override fun addListener(listener: FetchListener): Fetch = apply { main.post { listeners.add(listener) } }

        override fun getDownloadsInGroup(id: Int, func: Func<List<Download>>): Fetch = apply {
            val list = synchronized(downloads) { downloads.values.filter { it.group == id } }
            main.post { func.call(list) }
        }

        override fun getDownloads(func: Func<List<Download>>): Fetch = apply {
            val list = synchronized(downloads) { downloads.values.toList() }
            main.post { func.call(list) }
        }

        override fun removeListener(listener: FetchListener): Fetch = apply { main.post { listeners.remove(listener) } }

        override fun delete(ids: List<Int>): Fetch = apply {
            ids.mapNotNull { synchronized(downloads) { downloads.remove(it) } }.forEach { download ->
                if (download.file.startsWith("content:")) configuration.context.contentResolver.delete(download.fileUri, null, null)
                else File(download.file).delete()
                download.status = Status.DELETED
                tell { it.onDeleted(download) }
            }
        }

        override fun remove(ids: List<Int>): Fetch = apply {
            ids.mapNotNull { synchronized(downloads) { downloads.remove(it) } }.forEach { download ->
                download.status = Status.REMOVED
                tell { it.onRemoved(download) }
            }
        }

        companion object {
            fun getInstance(configuration: FetchConfiguration): Fetch = Impl(configuration)
        }
    }
}
