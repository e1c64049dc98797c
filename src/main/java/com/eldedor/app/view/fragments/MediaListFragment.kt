/*
 * Lists the media for one ranking chosen on the previous menu and opens a tapped item in
 * PostViewActivity by its shortcode. onCreateView reads the MenuActionType from the "menuType"
 * argument, picks the matching view model query and sends each result list to bindSuccess.
 * bindSuccess either switches to the empty layout or installs a new MediaAdapter whose item tap
 * calls openPost.
 */
package com.eldedor.app.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.norrera.BaseFragment
import app.view.adapters.MediaAdapter
import com.eldedor.app.R
import com.eldedor.app.enums.MenuActionType
import com.eldedor.app.view.activities.PostViewActivity
import com.galvotra.insdk.database.models.MediaModel

class MediaListFragment : BaseFragment() {
    override fun refreshContent() {
    }

    /**
     * Only the shortcode and a fixed "post" type are passed, and with null data the shortcode
     * extra is null.
     */
    fun openPost(data: MediaModel?) {
        var intent = Intent(context, PostViewActivity::class.java)
        intent.putExtra("postType", "post")
        intent.putExtra("postShortcode", data?.shortcode)

        startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView != null) return rootView
        val view = inflater.inflate(R.layout.followgofkapp_fragment_media_list, container, false)

        // Reaches the views through the local view captured from inflate, not through the
        // fragment's view property.
        fun bindSuccess(media: List<MediaModel>?) {
            // Only a delivered, empty list shows the empty state; null still goes to the adapter
            if (media != null && media.isEmpty()) {
                view?.findViewById<RecyclerView>(R.id.media_list)?.visibility = View.GONE
                view?.findViewById<RelativeLayout>(R.id.empty_layout)?.visibility = View.VISIBLE
            } else {
                // The second MediaAdapter callback does nothing here.
                val adapter = MediaAdapter(media, {
                    openPost(it)
                }, {

                })
                view?.findViewById<RecyclerView>(R.id.media_list)?.adapter = adapter
            }

        }
        // The argument must be present, because the cast to a non-null MenuActionType fails on
        // null. Each of the eight listed actions maps to one query, and any other value falls to
        // else, so nothing is loaded.
        when (arguments?.get("menuType") as MenuActionType) {
            MenuActionType.MOST_LIKE -> {
                // Observers use the activity as lifecycle owner, so each one stays registered for
                // as long as the activity lives rather than this fragment's view.
                viewModel.getMostLikedMedias().observe(requireActivity()) {
                    bindSuccess(it)
                }
            }

            MenuActionType.MOST_COMMENT -> {
                viewModel.getMostCommentedMedias().observe(requireActivity()) {
                    bindSuccess(it)
                }
            }

            MenuActionType.MOST_LIKE_AND_COMMENT -> {
                viewModel.getMostPopularMedias().observe(requireActivity()) {
                    bindSuccess(it)
                }
            }

            MenuActionType.MOST_VIEWED -> {
                viewModel.getMostViewedMedias().observe(requireActivity()) {
                    bindSuccess(it)
                }
            }

            MenuActionType.LEAST_LIKE -> {
                viewModel.getLeastLikedMedias().observe(requireActivity()) {
                    bindSuccess(it)
                }
            }

            MenuActionType.LEAST_COMMENT -> {
                viewModel.getLeastCommentedMedias().observe(requireActivity()) {
                    bindSuccess(it)
                }
            }

            MenuActionType.LEAST_LIKE_AND_COMMENT -> {
                viewModel.getLeastPopularMedias().observe(requireActivity()) {
                    bindSuccess(it)
                }
            }

            MenuActionType.LEAST_VIEWED -> {
                viewModel.getLeastViewedMedias().observe(requireActivity()) {
                    bindSuccess(it)
                }
            }

            else -> {}

        }

        return view
    }
}
