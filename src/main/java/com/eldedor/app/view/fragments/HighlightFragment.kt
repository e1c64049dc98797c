/*
 * Shows the stories of one highlight reel in a three-column grid and opens a tapped story in
 * PostViewActivity. onCreateView reads the user metadata and the reel from the fragment arguments
 * before it calls loadHighlights. loadHighlights observes the reel's stories by id and installs a
 * new adapter for each emission. The tap handler copies the story's fields and the stored user's
 * details into a FeedNodeModel, which is passed as the postData extra.
 */
package com.eldedor.app.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norrera.BaseFragment
import app.view.adapters.HighlightPostAdapter
import com.eldedor.app.R
import com.eldedor.app.view.activities.PostViewActivity
import com.galvotra.insdk.models.FeedNodeModel
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.models.HighlightReelModel

class HighlightFragment : BaseFragment() {
    /**
     * Both fields come from the serialized "user" and "highlight" arguments, and a missing
     * argument leaves them null.
     */
    private var highlightReel: HighlightReelModel? = null
    var userMetadata: InstaUserMetadataModel? = null
        private set

    override fun refreshContent() {
    }

    /**
     * id is null when the highlight argument was absent, and it is passed to the view model
     * unchanged.
     */
    private fun loadHighlights(id: String?) {
        // Observed with the view as owner, so no emission arrives after the view is gone.
        viewModel.getUserHightlightedStories(id).observe(viewLifecycleOwner) {
            view?.findViewById<RecyclerView>(R.id.highlight_list)?.adapter =
                HighlightPostAdapter(it) {
                    // Media fields come from the tapped item and author fields come from
                    // userMetadata, so a value missing on either side stays null in the post.
                    val post = FeedNodeModel().apply {
                        sourceUrl = it?.sourceUrl
                        __typename = it?.__typename
                        this.id = it?.id
                        isVideo = it?.isVideo
                        thumbnailUrl = it?.thumbnailUrl
                        timestamp = it?.timestamp
                        userProfilePicture = userMetadata?.profilePictureUrl
                        userId = userMetadata?.userId
                        userName = userMetadata?.userName
                        fullName = userMetadata?.fullName
                    }
                    val intent = Intent(context, PostViewActivity::class.java)
                    intent.putExtra("postData", post)
                    startActivity(intent)
                }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.followgofkapp_fragment_highlight, container, false)

        val layoutManager = GridLayoutManager(context, 3)
        view.findViewById<RecyclerView>(R.id.highlight_list).layoutManager = layoutManager
        userMetadata = arguments?.getSerializable("user") as InstaUserMetadataModel?
        highlightReel = arguments?.getSerializable("highlight") as HighlightReelModel?

        loadHighlights(highlightReel?.id)
        view.findViewById<ImageView>(R.id.back_button).setOnClickListener {
            requireActivity().onBackPressed()
        }
        return view
    }
}
