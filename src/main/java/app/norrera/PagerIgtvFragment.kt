/*
 * Shows a user's IGTV items in a paged list and lets the user select some of them and download
 * them. loadPage asks the view model for one page by cursor. onPageLoaded either builds the
 * adapter from the first page or appends a later page, and the adapter calls back into loadPage
 * when it wants more rows. The cursor fields are shared by these two methods. onReady and
 * exitSelectionMode turn selection mode on and off, and onShareClick turns the selected items into
 * download jobs.
 */
package app.norrera

import app.view.adapters.IgtvAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.eldedor.app.R
import com.eldedor.app.view.activities.BaseActivity
import com.eldedor.app.view.activities.PostViewActivity
import com.eldedor.app.view.fragments.UserProfileFragment
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.models.FeedNodeModel
import com.galvotra.insdk.models.IGTVModel
import com.galvotra.insdk.models.IGTVResposeModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PagerIgtvFragment : BaseFragment() {

    var userMetadata: InstaUserMetadataModel? = null
    var igtvItems: ArrayList<IGTVModel>? = null
    var adapter: IgtvAdapter? = null

    /**
     * These hold the latest page's values. endCursor stays null until a first page is shown, and
     * onPageLoaded uses that to tell the first page from later ones.
     */
    private var hasNextPage: Boolean? = true
    private var endCursor: String? = null

    private var lastRequestedCursor: String? = null
    /**
     * Set once a response reports no next page, and from then on it blocks the adapter's load-more
     * callback.
     */
    private var reachedLastPage = false

    private var resumed: Boolean = false

    /**
     * True only between onReady and exitSelectionMode, so it reports whether selection mode is on.
     */
    override fun hasPendingWork(): Boolean = resumed

    companion object {
        fun newInstance(userMetadata: InstaUserMetadataModel?): PagerIgtvFragment {
            val fragment = PagerIgtvFragment()
            fragment.userMetadata = userMetadata
            return fragment
        }
    }

    private fun openPost(item: IGTVModel?) {
        if (isAdded) (requireActivity() as BaseActivity).runCallbackAsync {
            startActivity(Intent(context, PostViewActivity::class.java).apply {
                putExtra("postType", "post")
                putExtra("postShortcode", item?.shortcode)
            })
        }
    }

    private fun loadPage(cursor: String? = "") {
        // The default "" differs from the initial null, so the first call always goes through. A
        // repeated cursor, such as a second request for the same next page, is ignored.
        if (lastRequestedCursor == cursor) return
        view?.findViewById<ProgressBar>(R.id.progress_loading)?.visibility = View.VISIBLE
        lastRequestedCursor = cursor
        // Each call adds a new observer tied to the activity's lifecycle, not to this fragment's
        // view.
        viewModel.getUserIgtvs(userMetadata?.userId, cursor).observe(requireActivity()) {
            onPageLoaded(it)
        }
    }

    private fun onPageLoaded(response: IGTVResposeModel?) {
        view?.findViewById<ProgressBar>(R.id.progress_loading)?.visibility = View.GONE
        // A non-null endCursor means a first page has already been shown, so this response is
        // appended.
        if (endCursor != null) {
            hasNextPage = response!!.hasNextPage
            endCursor = response.endCursor
            if (response.hasNextPage == false) reachedLastPage = true
            // For example, with 12 items shown and 12 arriving, notifyItemRangeInserted(12, 12)
            // announces rows 12 to 23.
            val positionStart = igtvItems?.size
            response.igtvItems?.let { igtvItems?.addAll(it) }
            response.igtvItems?.size?.let { adapter?.notifyItemRangeInserted(positionStart!!, it) }
        } else if (response?.igtvItems.isNullOrEmpty()) {
            // A first page with no items shows the empty view and builds no adapter.
            view?.findViewById<RelativeLayout>(R.id.rl_no_stories_posts)?.visibility = View.VISIBLE
        } else {
            hasNextPage = response?.hasNextPage
            endCursor = response?.endCursor
            igtvItems = response?.igtvItems
            // The second callback is the adapter's request for more rows. It loads only while the
            // last page reported a next page and no last page has been seen.
            adapter = IgtvAdapter(igtvItems, { openPost(it) }) {
                if (hasNextPage == true && !reachedLastPage) {
                    loadPage(endCursor)
                }
            }
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
        }

        view?.findViewById<RelativeLayout>(R.id.rl_no_stories_posts)?.visibility
    }

    private fun onShareClick(v: View) {
        if (checkStoragePermission()) {
            // Dismissed on the main thread only after every lookup has run and every download
            // check has been started.
            val progress = showProgressDialog()
            // Detail lookups run one shortcode at a time off the main thread. An item whose lookup
            // returns null is left out of the downloads. The activity is kept, so the downloads
            // still start after the user leaves.
            val activity = requireActivity()
            GlobalScope.launch {
                val selectedItems = adapter?.selectedItems
                val finalItems = mutableListOf<FeedNodeModel>()
                selectedItems?.forEach {
                    viewModel.getIgtvDetailSync(it.shortcode)?.let { item ->
                        val feedItem = FeedNodeModel().also { e ->
                            e.sourceUrl = item.sourceUrl
                            e.shortcode = item.shortcode
                            e.__typename = item.__typename
                            e.commentCount = item.commentCount
                            e.id = item.id
                            e.isVideo = item.isVideo
                            e.text = item.text
                            e.thumbnailUrl = item.thumbnailUrl
                            e.timestamp = item.timestamp
                            e.userId = item.userId
                            e.userName = item.userName
                            e.userProfilePicture = item.userProfilePicture
                            e.fullName = item.fullName
                        }
                        finalItems.add(feedItem)
                    }
                }

                // Each item is downloaded only if checkUrlDownloaded reports its source URL as not
                // yet downloaded.
                finalItems.forEach {
                    (activity as BaseActivity).checkUrlDownloaded(it.sourceUrl) { isDownloaded ->
                        if (!isDownloaded) (activity as BaseActivity).downloadFile(it)
                    }
                }
                // Selection state and the dialog are changed on the main thread, after the
                // background loop ends.
                withContext(Dispatchers.Main) {
                    exitSelectionMode()
                    progress.dismiss()
                }
            }
        }
    }

    /**
     * Enables selection in the adapter and shows the download bar, whose click runs onShareClick.
     */
    override fun onReady() {
        super.onReady()
        adapter?.enableSelection()
        view?.findViewById<LinearLayout>(R.id.ll_section_download)?.visibility = View.VISIBLE
        resumed = true
    }

    /**
     * Undoes onReady and asks a parent UserProfileFragment, if there is one, to reset its back
     * arrow.
     */
    override fun exitSelectionMode() {
        super.exitSelectionMode()
        adapter?.clearSelection()
        view?.findViewById<LinearLayout>(R.id.ll_section_download)?.visibility = View.GONE
        (parentFragment as? UserProfileFragment)?.resetBackArrowIcon()
        resumed = false
    }

    override fun refreshContent() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.followgofkapp_fragment_pager_post, container, false)

        // An adapter kept from an earlier view is reattached without a new request. With no
        // adapter, the first page is loaded.
        adapter?.let {
            view.findViewById<ProgressBar>(R.id.progress_loading).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
            if (adapter?.itemCount == 0) view.findViewById<RelativeLayout>(R.id.rl_no_stories_posts)?.visibility = View.VISIBLE
        } ?: loadPage()
        view.findViewById<LinearLayout>(R.id.ll_section_download).setOnClickListener(this::onShareClick)
        return view
    }
}
