/*
 * Shows a two-section menu of post rankings, best and worst, each with four actions for likes,
 * comments, views, and likes plus comments. Tapping any action opens the media list through
 * navigation and passes the chosen MenuActionType under the "menuType" key. Users whose stored
 * premium flag is not true first get a PurchaseDialogFragment. For them, navigation happens only
 * from that dialog's second callback, which reads the pick from menuType.
 */
package com.eldedor.app.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.norrera.BaseFragment
import app.norrera.PurchaseDialogFragment
import app.view.adapters.ParentMenuAdapter
import com.eldedor.app.R
import core.AppPreferences
import com.eldedor.app.enums.MenuActionType
import com.eldedor.app.models.MenuItemModel
import com.eldedor.app.models.MenuParentItemModel

class MediaFragment : BaseFragment() {
    /**
     * Holds the last picked action so that the dialog callback, which runs later, can still read
     * it.
     */
    var menuType: MenuActionType? = null
    override fun refreshContent() {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When rootView is already set, it is returned directly and none of the menu setup below
        // runs again.
        if (rootView != null) return rootView
        val view = inflater.inflate(R.layout.followgofkapp_fragment_media, container, false)
        withActivity {
        }

        val listItems = arrayListOf<MenuParentItemModel>()
        val mediaPostItem =
            MenuParentItemModel().also { it.title = getString(R.string.followgofkapp_media_title_best_post)
                it.menus.apply {
                    add(MenuItemModel(getString(R.string.followgofkapp_media_title_most_liked), MenuActionType.MOST_LIKE))
                    add(MenuItemModel(getString(R.string.followgofkapp_media_title_most_commented), MenuActionType.MOST_COMMENT))
                    add(MenuItemModel(getString(R.string.followgofkapp_media_title_most_viewed), MenuActionType.MOST_VIEWED))
                    add(MenuItemModel(getString(R.string.followgofkapp_media_title_most_liked_and_commented), MenuActionType.MOST_LIKE_AND_COMMENT))
                }
            }

        val worstPostItem =
            MenuParentItemModel().also { it.title = getString(R.string.followgofkapp_media_title_worst_post)
                it.menus.apply {
                    add(MenuItemModel(getString(R.string.followgofkapp_media_title_least_liked), MenuActionType.LEAST_LIKE))
                    add(MenuItemModel(getString(R.string.followgofkapp_media_title_least_commented), MenuActionType.LEAST_COMMENT))
                    add(MenuItemModel(getString(R.string.followgofkapp_media_title_least_viewed), MenuActionType.LEAST_VIEWED))
                    add(MenuItemModel(getString(R.string.followgofkapp_media_title_least_liked_and_commented), MenuActionType.LEAST_LIKE_AND_COMMENT))
                }
            }

        listItems.apply {
            add(mediaPostItem)
            add(worstPostItem)
        }

        val adapter = ParentMenuAdapter(parentItems = listItems) {
            menuType = it
            // A missing preference counts as not premium, since the default is false.
            if (!AppPreferences.get().getBoolean("FOLLOWSGOAPPISUSERPREMIUM", false)) {
                PurchaseDialogFragment.newInstance(true, {

                }, {
                    // Navigation errors raised from the dialog callback are caught and dropped, so
                    // a failed navigate leaves the user on this menu.
                    try {
                        findNavController().navigate(
                            R.id.followgofkapp_action_mediaFragment_to_mediaListFragment,
                            bundleOf("menuType" to menuType)
                        )
                    } catch (ex: Exception) {

                    }
                }).show(childFragmentManager, "show")
                // Returning here stops the non-premium path from also navigating directly below.
                return@ParentMenuAdapter
            }
            // Premium users navigate at once with the tapped action.
            findNavController().navigate(
                R.id.followgofkapp_action_mediaFragment_to_mediaListFragment,
                bundleOf("menuType" to it)
            )
        }
        view.findViewById<RecyclerView>(R.id.menu_list).adapter = adapter
        return view
    }
}
