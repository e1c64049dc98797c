/*
 * Stand-in for Fetch2's core types (fetch2core), which no registry here serves: extras, download
 * blocks and the callback type. See Fetch.kt for the downloader itself.
 */
package com.tonyodev.fetch2core

fun interface Func<R> {
    fun call(result: R)
}

open class Extras(protected val data: MutableMap<String, String> = HashMap()) {
    fun getBoolean(key: String, defaultValue: Boolean) = data[key]?.toBoolean() ?: defaultValue
    fun getString(key: String, defaultValue: String) = data[key] ?: defaultValue
    fun getLong(key: String, defaultValue: Long) = data[key]?.toLongOrNull() ?: defaultValue
    fun toMutableExtras() = MutableExtras(HashMap(data))
}

class MutableExtras(data: MutableMap<String, String> = HashMap()) : Extras(data) {
    fun putBoolean(key: String, value: Boolean) { data[key] = value.toString() }
    fun putString(key: String, value: String) { data[key] = value }
    fun putLong(key: String, value: Long) { data[key] = value.toString() }
}

/** A part of a file that downloads on its own; the stand-in downloads each file as one block. */
class DownloadBlock(val downloadId: Int, val blockPosition: Int, val downloadedBytes: Long)

/** Why a group of downloads changed. */
enum class Reason { DOWNLOAD_ADDED, DOWNLOAD_QUEUED, DOWNLOAD_STARTED, DOWNLOAD_PROGRESS_CHANGED, DOWNLOAD_BLOCK_UPDATED, DOWNLOAD_COMPLETED, DOWNLOAD_REMOVED }

/** The main thread's handler, on which Fetch2 tells its observers. */
object HandlerWrapper {
    val uiHandler = android.os.Handler(android.os.Looper.getMainLooper())
}
