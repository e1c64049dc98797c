/*
 * Stand-in for Fetch2's download-group bookkeeping (see Fetch.kt): a group that sorts its downloads
 * by status, the observers that hear of its changes, and the task a download runs in.
 */
package com.tonyodev.fetch2

import com.tonyodev.fetch2core.Reason

/** A group of downloads, kept sorted by status. */
interface FetchGroup {
    fun setAdded(list: List<Download>)
    fun setCancelled(list: List<Download>)
    fun setCompleted(list: List<Download>)
    fun setDeleted(list: List<Download>)
    fun setDownloading(list: List<Download>)
    fun setAllDownloads(value: List<Download>)
    fun setFailed(list: List<Download>)
    fun setPaused(list: List<Download>)
    fun setQueued(list: List<Download>)
    fun setRemoved(list: List<Download>)
}

/** Hears of a group's changes. */
interface FetchGroupObserver {
    fun onUpdate(data: List<Download>, reason: Reason)
    fun onUpdateDownload(data: List<Download>, download: Download, reason: Reason)
}

/** The task that runs one download; cancelling it stops the transfer. */
interface FileDownloader {
    fun setCancelled(cancelled: Boolean)
}
