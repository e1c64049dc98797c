package app.download

import com.tonyodev.fetch2.FetchGroupObserver as DownloadListener
import com.tonyodev.fetch2.Status as DownloadStatus
import com.tonyodev.fetch2.FetchGroup as DownloadStoreContract
import com.tonyodev.fetch2.Download as Packet
import com.tonyodev.fetch2core.HandlerWrapper as MainThread
import com.tonyodev.fetch2core.Reason as UpdateReason

class DownloadStore(id: Int, namespace: String) : DownloadStoreContract {

  override fun setAdded(list: List<Packet>) {
    this.added = list
  }

  override fun setCancelled(list: List<Packet>) {
    this.cancelled = list
  }

  override fun setCompleted(list: List<Packet>) {
    this.completed = list
  }

  override fun setDeleted(list: List<Packet>) {
    this.deleted = list
  }

  override fun setDownloading(list: List<Packet>) {
    this.downloading = list
  }

  override fun setAllDownloads(value: List<Packet>) {
    allDownloads = value
    setQueued(value.filter { it.status === DownloadStatus.QUEUED })
    setAdded(value.filter { it.status === DownloadStatus.ADDED })
    setPaused(value.filter { it.status === DownloadStatus.PAUSED })
    setDownloading(value.filter { it.status === DownloadStatus.DOWNLOADING })
    setCompleted(value.filter { it.status === DownloadStatus.COMPLETED })
    setCancelled(value.filter { it.status === DownloadStatus.CANCELLED })
    setFailed(value.filter { it.status === DownloadStatus.FAILED })
    setDeleted(value.filter { it.status === DownloadStatus.DELETED })
    setRemoved(value.filter { it.status === DownloadStatus.REMOVED })
  }

  override fun setFailed(list: List<Packet>) {
    this.failed = list
  }

  override fun setPaused(list: List<Packet>) {
    this.paused = list
  }

  override fun setQueued(list: List<Packet>) {
    this.queued = list
  }

  override fun setRemoved(list: List<Packet>) {
    this.removed = list
  }

  private val listeners = LinkedHashSet<DownloadListener>()

  fun dispatchUpdate(downloadList: List<Packet>, download: Packet?, reason: UpdateReason) {
    setAllDownloads(downloadList)
    // Block updates refresh the lists but are not forwarded to listeners
    if (reason == UpdateReason.DOWNLOAD_BLOCK_UPDATED) return
    MainThread.uiHandler.post(Runnable {
      synchronized(listeners) {
        listeners.forEach { listener ->
          listener.onUpdate(downloadList, reason)
          if (download != null) {
            listener.onUpdateDownload(downloadList, download, reason)
          }
        }
      }
    })
  }

  @Volatile
  private var allDownloads = listOf<Packet>()
  private var queued = listOf<Packet>()
  private var added = listOf<Packet>()
  private var paused = listOf<Packet>()
  private var downloading = listOf<Packet>()
  private var completed = listOf<Packet>()
  private var cancelled = listOf<Packet>()
  private var failed = listOf<Packet>()
  private var deleted = listOf<Packet>()
  private var removed = listOf<Packet>()
}
