/*
 * Holds a snapshot of a download group and splits it into per-status lists. dispatchUpdate
 * replaces the snapshot on each call and then, except for block updates, posts the new list to the
 * UI thread, where every registered observer is notified. Each setter swaps in a whole new list
 * rather than changing the old one.
 */
package app.download

import com.tonyodev.fetch2.FetchGroupObserver
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2.FetchGroup
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2core.HandlerWrapper
import com.tonyodev.fetch2core.Reason

class DownloadStore(id: Int, namespace: String) : FetchGroup {

  override fun setAdded(list: List<Download>) {
    this.added = list
  }

  override fun setCancelled(list: List<Download>) {
    this.cancelled = list
  }

  override fun setCompleted(list: List<Download>) {
    this.completed = list
  }

  override fun setDeleted(list: List<Download>) {
    this.deleted = list
  }

  override fun setDownloading(list: List<Download>) {
    this.downloading = list
  }

  /**
   * Each download goes into at most one list, because status is compared by identity and enum
   * constants are singletons. For example, statuses QUEUED, QUEUED and FAILED give queued two
   * entries, failed one, and the other seven lists none. Statuses outside these nine stay only in
   * allDownloads.
   */
  override fun setAllDownloads(value: List<Download>) {
    allDownloads = value
    setQueued(value.filter { it.status === Status.QUEUED })
    setAdded(value.filter { it.status === Status.ADDED })
    setPaused(value.filter { it.status === Status.PAUSED })
    setDownloading(value.filter { it.status === Status.DOWNLOADING })
    setCompleted(value.filter { it.status === Status.COMPLETED })
    setCancelled(value.filter { it.status === Status.CANCELLED })
    setFailed(value.filter { it.status === Status.FAILED })
    setDeleted(value.filter { it.status === Status.DELETED })
    setRemoved(value.filter { it.status === Status.REMOVED })
  }

  override fun setFailed(list: List<Download>) {
    this.failed = list
  }

  override fun setPaused(list: List<Download>) {
    this.paused = list
  }

  override fun setQueued(list: List<Download>) {
    this.queued = list
  }

  override fun setRemoved(list: List<Download>) {
    this.removed = list
  }

  /**
   * The set keeps insertion order and ignores duplicates, so each observer is called once per
   * update, in the order it was added.
   */
  private val listeners = LinkedHashSet<FetchGroupObserver>()

  fun dispatchUpdate(downloadList: List<Download>, download: Download?, reason: Reason) {
    setAllDownloads(downloadList)
    // Block updates refresh the lists but are not forwarded to listeners
    if (reason == Reason.DOWNLOAD_BLOCK_UPDATED) return
    // The posted Runnable runs later on the UI thread using the downloadList and download captured
    // here, not whatever the fields hold by then.
    HandlerWrapper.uiHandler.post(Runnable {
      // Locks the set while iterating, so code that changes it under the same lock cannot
      // interleave with a dispatch.
      synchronized(listeners) {
        listeners.forEach { listener ->
          listener.onUpdate(downloadList, reason)
          // onUpdateDownload follows onUpdate for each listener only when a single changed
          // download was passed in.
          if (download != null) {
            listener.onUpdateDownload(downloadList, download, reason)
          }
        }
      }
    })
  }

  /**
   * Only allDownloads is volatile; the per-status lists below are plain fields rewritten by
   * setAllDownloads.
   */
  @Volatile
  private var allDownloads = listOf<Download>()
  private var queued = listOf<Download>()
  private var added = listOf<Download>()
  private var paused = listOf<Download>()
  private var downloading = listOf<Download>()
  private var completed = listOf<Download>()
  private var cancelled = listOf<Download>()
  private var failed = listOf<Download>()
  private var deleted = listOf<Download>()
  private var removed = listOf<Download>()
}
