/*
 * Shows the downloaded posts stored in the local database and lets the user open, share, repost or
 * delete each one. getAllPosts reads every post from the download DAO on a background coroutine,
 * then applyPosts on the main thread puts them into the adapter and switches between the list and
 * the empty layout. A reload starts when the view is created, on resume, on a swipe, and from the
 * Fetch listener when a download completes. The listener is added in onResume and removed in
 * onPause and onDestroy. Adapter callbacks send item clicks to navigation and actions to
 * sharePost, repost or deletePost, and each of these loads the post together with its downloads
 * before acting.
 */
package com.eldedor.app.view.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.ComponentActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.norrera.BaseFragment
import com.eldedor.app.R
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.AbstractFetchListener
import com.tonyodev.fetch2.Download
import com.eldedor.app.models.DownloadedPostEntityModel
import core.AppPreferences
import com.eldedor.app.view.activities.BaseActivity
import app.view.adapters.DownloadedPostAdapter
import actions.PostAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadedFileListFragment : BaseFragment() {

    /**
     * Created in onCreateView and also set on the RecyclerView; applyPosts reaches this same
     * instance through the RecyclerView, while deletePost reaches it through this field via
     * getAdapter.
     */
    private var adapter: DownloadedPostAdapter? = null

    // Reloads the list whenever a download finishes.
    private val listener: FetchListener = object : AbstractFetchListener() {
        override fun onProgress(download: Download, progress: Long, total: Long) {
            super.onProgress(download, progress, total)
        }

        // The reload is posted through the activity to its UI thread; when the fragment has no
        // activity, activity is null and no reload happens.
        override fun onCompleted(download: Download) {
            super.onCompleted(download)
            activity?.runOnUiThread {
                refreshFromUi()
            }
        }
    }

    /**
     * Passes the fragment's current root view, so the reload targets whichever view exists when
     * this runs.
     */
    private fun refreshFromUi() {
        refreshAllPosts(this, view)
    }

    /**
     * Reloads on this screen come from onResume, the swipe gesture and the download listener
     * instead.
     */
    override fun refreshContent() {}

    /**
     * The destination reads the id under the key "downloadedPostId"; a null id goes into the
     * bundle as it is.
     */
    private fun openDownloadDetail(downloadedId: Int?) {
        val bundle = bundleOf("downloadedPostId" to downloadedId)
        findNavController().navigate(
            R.id.followgofkapp_action_downloadedFileListFragment_to_downloadFileDetailFragment,
            bundle
        )
    }

    /**
     * The DAO query runs on GlobalScope's default dispatcher, off the main thread, and the result
     * reaches applyPosts only after switching to Dispatchers.Main, where views may be touched. The
     * view is captured when the call is made.
     */
    private fun getAllPosts(view: View?) {
        GlobalScope.launch {
            val items = AppPreferences.db().downloadDao().getAllPosts()

            withContext(Dispatchers.Main) {
                applyPosts(view, items)
            }
        }
    }

    private fun applyPosts(view: View?, items: List<DownloadedPostEntityModel>) {
        // Stops the swipe spinner in both branches, so a pull-to-refresh ends even when no posts
        // come back.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false

        // With no posts, the adapter is cleared and the list hidden, so rows from an earlier
        // non-empty load do not stay on screen behind the empty layout.
        if (items.isEmpty()) {
            view?.findViewById<RelativeLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE

            val adapter = view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as DownloadedPostAdapter
            adapter.items?.clear()

            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()

            view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        } else {
            // The items are replaced rather than appended, so repeated refreshes (resume, swipe,
            // completed download) never duplicate rows. An earlier empty load is undone.
            view?.findViewById<RelativeLayout>(R.id.emptyLayout)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            val adapter = view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as DownloadedPostAdapter
            adapter.items?.clear()

            adapter.items?.addAll(items)

            // The whole list was replaced, so the adapter is told that everything changed instead
            // of being given per-row updates.
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Order: each media download is removed from Fetch by its request id (downloads without one
     * are skipped), then the thumbnail, then the database rows, and last the row in the adapter on
     * the main thread.
     */
    private fun deletePost(item: DownloadedPostEntityModel?) {
        GlobalScope.launch {
            val downloadDao = AppPreferences.db().downloadDao()
            val deletedPostWithDownloads =
                downloadDao.getPostWithDownloads(item?.uid!!)

            deletedPostWithDownloads.downloads.forEach {
                it.fetchRequestId?.let { id -> getFetchManager()?.delete(id) }
            }

            // The post's thumbnail is a separate download, so it is removed on its own after the
            // media downloads. A post without one has none to remove.
            val downloadId = deletedPostWithDownloads.post.thumbnailFetchId
            downloadId?.let { getFetchManager()?.delete(it) }

            // Download rows are deleted before the post row they belong to, which keeps the delete
            // valid if the schema links them by a foreign key.
            downloadDao.deleteDownloads(deletedPostWithDownloads.downloads)
            downloadDao.deletePost(deletedPostWithDownloads.post)

            withContext(Dispatchers.Main) {
                // Only this one row is taken out of the adapter; the list is not reloaded.
                getAdapter(this@DownloadedFileListFragment)?.removeItem(item)
            }
        }
    }

    /**
     * The Uri comes from the first download's sourcePath, and a null path gives a null Uri. The
     * post type chooses shareVideo or shareImage, with true as the second argument. Example:
     * "GraphVideo" gives shareVideo, while "GraphImage" falls to else and gives shareImage.
     */
    private fun repost(item: DownloadedPostEntityModel?) {
        GlobalScope.launch {
            val downloadDao =AppPreferences.db().downloadDao()
            val downloadedPostWithDownloads =
                downloadDao.getPostWithDownloads(item?.uid!!)

            withContext(Dispatchers.Main) {
                (activity as? BaseActivity)?.apply {
                    val sourcePath = downloadedPostWithDownloads.downloads[0].sourcePath
                    var sourceUri: Uri? = null
                    if (sourcePath != null) {
                        sourceUri = Uri.parse(sourcePath)
                    }
                    when (downloadedPostWithDownloads.post.type) {
                        "GraphVideo",
                        "GraphStoryVideo",
                        -> shareVideo(
                            sourceUri,
                            true, downloadedPostWithDownloads.post.text
                        )
                        "GraphSidecar" -> {
                            // For a sidecar only the first download decides, and here its type
                            // must equal "GraphVideo" exactly.
                            if (downloadedPostWithDownloads.downloads[0].type == "GraphVideo") {
                                shareVideo(
                                    sourceUri,
                                    true,
                                    downloadedPostWithDownloads.post.text
                                )
                            } else {
                                shareImage(
                                    sourceUri,
                                    true,
                                    downloadedPostWithDownloads.post.text
                                )
                            }
                        }
                        else -> shareImage(sourceUri, true, downloadedPostWithDownloads.post.text)
                    }
                }
            }
        }
    }

    /**
     * Same lookup and dispatch as repost, except that false is passed as the second argument and
     * the sidecar check differs.
     */
    private fun sharePost(item: DownloadedPostEntityModel?) {
        GlobalScope.launch {
            val downloadDao =
                AppPreferences.db().downloadDao()
            val downloadedPostWithDownloads =
                downloadDao.getPostWithDownloads(item?.uid!!)

            withContext(Dispatchers.Main) {
                (activity as? BaseActivity)?.apply {
                    val sourcePath = downloadedPostWithDownloads.downloads[0].sourcePath
                    var sourceUri: Uri? = null
                    if (sourcePath != null) {
                        sourceUri = Uri.parse(sourcePath)
                    }
                    when (downloadedPostWithDownloads.post.type) {
                        "GraphVideo",
                        "GraphStoryVideo",
                        -> shareVideo(
                            sourceUri,
                            false,
                            downloadedPostWithDownloads.post.text
                        )
                        "GraphSidecar" -> {
                            // Any type containing "Video" counts here, so a first download typed
                            // "GraphStoryVideo" is shared as a video, whereas repost would share
                            // it as an image.
                            if (downloadedPostWithDownloads.downloads[0].type?.contains(
                                    "Video"
                                )!!
                            ) {
                                shareVideo(
                                    sourceUri,
                                    false,
                                    downloadedPostWithDownloads.post.text
                                )
                            } else {
                                shareImage(
                                    sourceUri,
                                    false,
                                    downloadedPostWithDownloads.post.text
                                )
                            }
                        }
                        else -> shareImage(sourceUri, false, downloadedPostWithDownloads.post.text)
                    }
                }
            }
        }
    }

    /**
     * These helpers take the fragment as self and only forward to its private members.
     */
    companion object {
        private fun onPostSelected(
            self: DownloadedFileListFragment,
            downloadedId: Int?
        ) {
            self.openDownloadDetail(downloadedId)
        }

        private fun refreshAllPosts(self: DownloadedFileListFragment, view: View?) {
            self.getAllPosts(view)
        }

        private fun getAdapter(self: DownloadedFileListFragment): DownloadedPostAdapter? {
            return self.adapter
        }

        /**
         * The view argument is not used; nothing happens when the activity is not a
         * ComponentActivity.
         */
        private fun goBack(self: DownloadedFileListFragment, view: View) {
            (self.activity as? ComponentActivity)?.onBackPressed()
        }

        private fun onRefresh(self: DownloadedFileListFragment, view: View?) {
            self.getAllPosts(view)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.followgofkapp_fragment_downloaded_list, container, false)

        view.findViewById<ImageView>(R.id.backButton).setOnClickListener {
            goBack(this, it)
        }

        // Starts with an empty ArrayList that applyPosts later clears and fills. A click passes
        // the item's uid, which is null for a null item; actions other than SHARE, REPOST and
        // DELETE are ignored.
        adapter = DownloadedPostAdapter(onClickItem = {
            onPostSelected(this, it?.uid)
        }, onAction = { item, action ->
            when (action) {
                PostAction.SHARE -> sharePost(item)
                PostAction.REPOST -> repost(item)
                PostAction.DELETE -> deletePost(item)
                else -> {}
            }
        }, items = ArrayList())

        val layoutManager = LinearLayoutManager(context)

        view.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
        view.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter

        // Runs after the adapter is attached, so applyPosts finds it on the RecyclerView. onResume
        // also reloads, so a new view is loaded twice.
        refreshAllPosts(this, view)

        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener {
                onRefresh(this, view)
            }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removed here as well as in onPause, so the Fetch manager keeps no reference to this
        // listener after the fragment is destroyed.
        getFetchManager()?.removeListener(listener)
    }

    override fun onPause() {
        super.onPause()
        // While the screen is paused, completed downloads cause no reloads; onResume reloads to
        // catch up.
        getFetchManager()?.removeListener(listener)
    }

    override fun onResume() {
        super.onResume()
        // The listener is added before the reload, so a download that completes during the query
        // also triggers a refresh.
        getFetchManager()?.addListener(listener)
        refreshAllPosts(this, view)
    }
}
