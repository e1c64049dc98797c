/*
 * Shows a user's posts as a paged list and lets the user select posts to download. When the view
 * is created without an adapter, the first page is requested. When it arrives, onFeedLoaded builds
 * the adapter, whose end-of-list callback feeds the last end cursor back into loadFeedPage so
 * later pages are appended. onReady turns selection mode on and exitSelectionMode turns it off;
 * the resumed flag they set decides whether a tap checks an item or opens it. The download button
 * fetches details for each selected post off the main thread, downloads those not yet downloaded,
 * then leaves selection mode.
 */
package app.norrera

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.view.adapters.PostImageAdapter
import com.eldedor.app.view.activities.BaseActivity
import com.eldedor.app.view.activities.PostViewActivity
import com.eldedor.app.view.fragments.UserProfileFragment
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.models.FeedModel
import com.galvotra.insdk.models.FeedNodeModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.eldedor.app.R

class PagerPostFragment : BaseFragment() {

    var feedItems: ArrayList<FeedNodeModel>? = null
    var userMetadata: InstaUserMetadataModel? = null
    private var hasNextPage: Boolean? = true
    private var endCursor: String? = null
    /**
     * Starts null, so the first request with the empty default query is never skipped as a repeat.
     */
    private var currentQuery: String? = null
    /**
     * Set once a later page reports no next page; after that the end-of-list callback requests
     * nothing more.
     */
    private var endReached: Boolean = false
    var adapter: PostImageAdapter? = null
    /**
     * True only while selection mode is on: onReady sets it and exitSelectionMode clears it.
     */
    private var resumed: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(
                com.eldedor.app.R.layout.followgofkapp_fragment_pager_post,
                container,
                false
            )
        // An adapter that outlived an earlier view is reattached here instead of the feed being
        // requested again.
        if (this.adapter != null) {
            view.findViewById<ProgressBar>(R.id.progress_loading).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
            if (adapter?.itemCount == 0) {
                view.findViewById<RelativeLayout>(R.id.rl_no_stories_posts)?.visibility = View.VISIBLE
            }
        } else {
            loadFeedPage()
        }
        view.findViewById<LinearLayout>(R.id.ll_section_download).setOnClickListener { onPostClicked(it) }
        return view
    }

    private fun loadFeedPage(query: String = "") {
        view?.findViewById<ProgressBar>(R.id.progress_loading)?.visibility = View.VISIBLE
        // A repeated query, such as the same end cursor reported twice by the list, returns before
        // another observer is added.
        if (currentQuery == query) {
            return
        }
        currentQuery = query
        val userId = userMetadata?.userId
        var loadedData = viewModel.getUserPosts(userId, query)
        // The activity is the lifecycle owner, so the observer is tied to the activity rather than
        // to this fragment's view, and onFeedLoaded looks views up through the nullable view.
        loadedData.observe(requireActivity()) {
            onFeedLoaded(it)
        }
    }

    private fun onFeedLoaded(model: FeedModel) {
        // A non-null end cursor means a first page is already in the list, so this result is
        // appended. For example, with 20 items shown and 10 arriving, the new items are inserted
        // at positions 20 to 29.
        if (endCursor != null) {
            hasNextPage = model.hasNextPage
            endCursor = model.endCursor
            if (model.hasNextPage == false) {
                endReached = true
            }
            val previousCount: Int? = feedItems?.size
            model.feedItems?.let { feedItems?.addAll(it) }
            model.feedItems?.let {
                adapter?.notifyItemRangeInserted(
                    previousCount ?: 0,
                    it.size
                )
            }
        } else if (model.feedItems == null || model.feedItems?.size == 0) {
            // An empty first page leaves the adapter null and shows the no-posts layout instead of
            // the list.
            view?.findViewById<RelativeLayout>(R.id.rl_no_stories_posts)?.visibility = View.VISIBLE
        } else {
            hasNextPage = model.hasNextPage
            endCursor = model.endCursor
            feedItems = model.feedItems
            // The first lambda gets the tapped model and its checkbox; the second runs at the end
            // of the list.
            adapter = PostImageAdapter(feedItems,
                { model, checkbox ->
                    if (resumed) {
                        checkbox.isChecked = true
                    } else {
                        openPostView(model)
                    }
                },
                {
                    // Load the next page when the list reaches its end
                    val cursor = endCursor
                    // The end cursor is passed as the query, so each later page is keyed by the
                    // previous page's cursor.
                    if (hasNextPage == true && cursor != null && !endReached) {
                        loadFeedPage(cursor)
                    }
                })
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
        }
        view?.findViewById<ProgressBar>(R.id.progress_loading)?.visibility = View.GONE
    }

    private fun openPostView(model: FeedNodeModel?) {
        // Once the fragment is detached nothing is launched, because requireActivity would throw.
        if (isAdded) {
            (requireActivity() as BaseActivity).runCallbackAsync {
                val intent =
                    Intent(context, PostViewActivity::class.java)
                intent.putExtra("postType", "post")
                intent.putExtra("postShortcode", model?.shortcode)
                startActivity(intent)
            }
        }
    }

    private fun onPostClicked(view: View?) {
        if (checkStoragePermission()) {
            // Clicks are disabled until every selected post has been processed, so a second tap
            // cannot start a parallel run; without premium they come back at once.
            view?.isClickable = false
            (requireActivity() as BaseActivity).confirmPremium { isPremium ->
                if (isPremium) {
                    val dialog = showProgressDialog()
                    // The activity is kept, so the downloads still start after the user leaves.
                    val activity = requireActivity()
                    GlobalScope.launch {
                        // This block runs on the default dispatcher; posts whose detail lookup
                        // returns null are left out.
                        val postsList = ArrayList<FeedNodeModel>()
                        adapter?.selectedItems?.forEach {
                            var post = viewModel.getPostDetailSync(it?.shortcode)
                            post?.let { it1 -> postsList.add(it1) }
                        }

                        // Each post is checked by its source URL and downloaded only when the
                        // check reports false.
                        for (i in 0..postsList.size - 1) {
                            (activity as BaseActivity).checkUrlDownloaded(postsList[i].sourceUrl) {
                                if (!it) {
                                    (activity as BaseActivity).downloadFile(postsList[i])
                                }
                            }
                        }
                        // Clicks, selection mode and the dialog are reset on the main thread once
                        // the loop has finished.
                        withContext(Dispatchers.Main) {
                            view?.isClickable = true
                            exitSelectionMode()
                            dialog.dismiss()
                        }
                    }
                } else view?.isClickable = true
            }
        }
    }

    override fun onReady() {
        super.onReady()
        // Entering selection mode shows the download section and makes taps check items instead of
        // opening them.
        adapter?.enterSelectionMode()
        view?.findViewById<LinearLayout>(R.id.ll_section_download)?.visibility = View.VISIBLE
        resumed = true
    }

    override fun exitSelectionMode() {
        super.exitSelectionMode()
        adapter?.exitSelectionMode()
        view?.findViewById<LinearLayout>(R.id.ll_section_download)?.visibility = View.GONE
        val parent = parentFragment
        // Only a UserProfileFragment parent has its back arrow reset.
        if (parent is UserProfileFragment) {
            (parent as UserProfileFragment).resetBackArrowIcon()
        }
        resumed = false
    }

    companion object {

        fun newInstance(userMetadata: InstaUserMetadataModel?): PagerPostFragment {
            var mFragment = PagerPostFragment()
            // The metadata is set on the field directly; loadFeedPage reads its userId.
            mFragment.userMetadata = userMetadata
            return mFragment
        }
    }

    override fun refreshContent() {

    }

    /**
     * Reports pending work only while selection mode is on.
     */
    override fun hasPendingWork(): Boolean = resumed != false
}
