/*
 * Shows one user's stories in a list and lets the user download a chosen subset. When the view is
 * created, an adapter held from an earlier view is reattached directly; otherwise loadStories
 * observes the view model and builds a StoryListAdapter whose item tap opens PostViewActivity.
 * onReady turns on selection mode and shows the download bar. The bar's click handler maps the
 * selected stories to FeedNodeModel on a background coroutine, hands each one not yet downloaded
 * to the host BaseActivity, then calls exitSelectionMode on the main thread. isReady is true
 * between onReady and exitSelectionMode, and hasPendingWork reports it.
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
import app.view.adapters.StoryListAdapter
import com.eldedor.app.R
import com.eldedor.app.view.activities.BaseActivity
import com.eldedor.app.view.activities.PostViewActivity
import com.eldedor.app.view.fragments.UserProfileFragment
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.models.FeedNodeModel
import com.galvotra.insdk.models.StoryItemModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PagerStoryFragment : BaseFragment() {


    companion object {
        /**
         * The metadata is set as a plain field rather than put in the arguments bundle.
         */
        fun newInstance(userMetadata: InstaUserMetadataModel?): PagerStoryFragment {
            return PagerStoryFragment().apply { this.userMetadata = userMetadata }
        }
    }

    var userMetadata: InstaUserMetadataModel? = null
    /**
     * Survives view recreation: when non-null, onCreateView reattaches it instead of loading the
     * stories again.
     */
    var adapter: StoryListAdapter? = null
    /**
     * Set by onReady and cleared by exitSelectionMode.
     */
    private var isReady = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.followgofkapp_fragment_pager_post, container, false)
        val currentAdapter = adapter
        // Reuse path: the loader is hidden, and the empty placeholder is shown when the held
        // adapter has zero items.
        if (currentAdapter != null) {
            v.findViewById<ProgressBar>(R.id.progress_loading).visibility = View.GONE
            v.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = currentAdapter
            if (currentAdapter.itemCount == 0) {
                v.findViewById<RelativeLayout>(R.id.rl_no_stories_posts)?.visibility = View.VISIBLE
            }
        } else {
            loadStories()
        }

        // Downloads every selected story that has not been downloaded yet
        v.findViewById<LinearLayout>(R.id.ll_section_download).setOnClickListener {
            if (checkStoragePermission()) {
                val mProgressDialog = showProgressDialog()
                GlobalScope.launch {
                    val selectedItems =
                        (v?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as StoryListAdapter).selectedStories
                    val feedNodeModelList = mutableListOf<FeedNodeModel>()
                    selectedItems.filterNotNull().forEach { storyNode ->
                        val feedNodeModel = FeedNodeModel()
                        // media_type 1 is treated as an image and any other value as a video; for
                        // example, media_type 2 takes the last video_versions URL and yields
                        // isVideo true and "GraphVideo", while the thumbnail is always the last
                        // image candidate.
                        feedNodeModel.sourceUrl = if (storyNode.media_type != 1) {
                            storyNode.video_versions?.lastOrNull()?.url
                        } else {
                            storyNode.image_versions2?.candidates?.firstOrNull()?.url
                        }
                        feedNodeModel.__typename = if (storyNode.media_type == 1) {
                            "GraphImage"
                        } else {
                            "GraphVideo"
                        }
                        feedNodeModel.id = storyNode.pk.toString()
                        feedNodeModel.isVideo = storyNode.media_type != 1
                        feedNodeModel.thumbnailUrl =
                            storyNode.image_versions2?.candidates?.lastOrNull()?.url
                        feedNodeModel.userId = storyNode.user?.pk
                        feedNodeModel.userName = userMetadata?.userName
                        feedNodeModel.userProfilePicture = userMetadata?.profilePictureUrl
                        feedNodeModel.fullName = userMetadata?.fullName
                        feedNodeModelList.add(feedNodeModel)
                    }
                    // Each source URL is checked through a callback, and downloadFile is called
                    // only when that callback reports false.
                    for (position in feedNodeModelList.indices) {
                        (activity as BaseActivity).checkUrlDownloaded(feedNodeModelList[position].sourceUrl) { isDownloaded ->
                            if (!isDownloaded) {
                                (activity as BaseActivity).downloadFile(feedNodeModelList[position])
                            }
                        }
                    }
                    // exitSelectionMode changes views, so it and the dialog dismissal are switched
                    // to the main thread.
                    withContext(Dispatchers.Main) {
                        exitSelectionMode()
                        mProgressDialog.dismiss()
                    }
                }
            }
        }

        return v
    }

    /**
     * Switches the attached adapter into selection mode and reveals the download bar; the as? cast
     * skips the call when no StoryListAdapter is attached.
     */
    override fun onReady() {
        super.onReady()

        (view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as? StoryListAdapter)?.enterSelectionMode()
        view?.findViewById<LinearLayout>(R.id.ll_section_download)?.visibility = View.VISIBLE
        this.isReady = true
    }

    /**
     * Returns true exactly while selection mode is on.
     */
    override fun hasPendingWork(): Boolean {
        return this.isReady
    }

    private fun loadStories() {
        val userId = userMetadata?.userId
        // The observer is tied to the activity's lifecycle, not the view's, so every view access
        // uses view?. and does nothing once the view is gone.
        viewModel.getUserStoriesById(userId).observe(requireActivity()) { storyData ->
            view?.findViewById<ProgressBar>(R.id.progress_loading)?.visibility = View.GONE
            // Null data or no items shows the placeholder and leaves adapter null, so the next
            // onCreateView calls loadStories again.
            if (storyData?.items.isNullOrEmpty()) {
                view?.findViewById<RelativeLayout>(R.id.rl_no_stories_posts)?.visibility =
                    View.VISIBLE
                return@observe
            }

            // The tap builds a FeedNodeModel with the same mapping as the download path; with a
            // null storyItem, media_type is null and not 1, so it counts as a video, and id
            // becomes the text "null".
            adapter =
                StoryListAdapter(storyData!!.items!!) { storyItem: StoryItemModel? ->
                    val feedNodeModel = FeedNodeModel()
                    feedNodeModel.sourceUrl = if (storyItem?.media_type != 1) {
                        storyItem?.video_versions?.lastOrNull()?.url
                    } else {
                        storyItem?.image_versions2?.candidates?.firstOrNull()?.url
                    }
                    feedNodeModel.__typename = if (storyItem?.media_type == 1) {
                        "GraphImage"
                    } else {
                        "GraphVideo"
                    }
                    feedNodeModel.id = storyItem?.pk.toString()
                    feedNodeModel.isVideo = storyItem?.media_type != 1
                    feedNodeModel.thumbnailUrl =
                        storyItem?.image_versions2?.candidates?.lastOrNull()?.url
                    feedNodeModel.userId = storyItem?.user?.pk
                    feedNodeModel.userName = userMetadata?.userName
                    feedNodeModel.userProfilePicture = userMetadata?.profilePictureUrl
                    feedNodeModel.fullName = userMetadata?.fullName
                    // Checked before requireActivity, which throws when the fragment is not
                    // attached.
                    if (isAdded && activity != null) {
                        (requireActivity() as BaseActivity).runCallbackAsync {
                            val intent = Intent(context, PostViewActivity::class.java)
                            intent.putExtra("postData", feedNodeModel)
                            startActivity(intent)
                        }
                    }
                }
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
        }
    }

    /**
     * Left empty, so a refresh request does nothing here.
     */
    override fun refreshContent() {
    }

    /**
     * Reverses onReady, and also asks the parent to reset its back arrow when that parent is a
     * UserProfileFragment.
     */
    override fun exitSelectionMode() {
        super.exitSelectionMode()
        (view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as StoryListAdapter).exitSelectionMode()
        view?.findViewById<LinearLayout>(R.id.ll_section_download)?.visibility = View.GONE
        (parentFragment as? UserProfileFragment)?.resetBackArrowIcon()
        this.isReady = false
    }


}
