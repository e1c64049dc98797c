/*
 * Lets the user search accounts by name, shows saved search history until a query runs, and opens
 * a tapped account either in the app or externally. onCreateView builds the list, adapter and text
 * watcher once and returns the same root view on later calls. Each query of three or more
 * characters gets a fresh LiveData from the view model, and a SearchResultObserver refills the
 * shared users list from it. The fragment owns that list; the adapter, the history callback and
 * the observer all change it in place before the adapter is refreshed. A tap first saves the
 * account to search history, then checks the friendship status to choose where to open it.
 */
package com.eldedor.app.view.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norrera.BaseFragment
import app.story.copyUserMetadata
import app.view.adapters.SearchUserListAdapter
import com.eldedor.app.R
import com.eldedor.app.models.SearchHistoryEntityModel
import com.eldedor.app.view.activities.BaseActivity
import com.galvotra.insdk.database.models.InstaUserMetadataModel
import com.galvotra.insdk.models.UserShort
import com.galvotra.insdk.models.UserTopSearchResponseModel

class SearchFragment : BaseFragment() {
    /**
     * LiveData of the search still pending. It is kept so the next keystroke can detach its
     * observers, and SearchResultObserver sets it to null once results arrive.
     */
    internal var searchResults: LiveData<UserTopSearchResponseModel>? = null
    /**
     * Created once in onCreateView and passed both to the adapter's constructor and to
     * setFilteredUsers. After that it is only cleared and refilled, and SearchResultObserver
     * changes its contents from outside this class.
     */
    var users: ArrayList<UserShort>? = null
        private set
    internal var adapter: SearchUserListAdapter? = null


    override fun refreshContent() {

    }

    /**
     * Appends each history entry as a UserShort that carries only the username, picture URL, user
     * id and full name, with the other flags false and the other fields null. Entries are added
     * after whatever the list already holds. A null history adds nothing but still refreshes the
     * adapter.
     */
    private fun onHistoryLoaded(history: List<SearchHistoryEntityModel>?) {
        if (history != null) for (item in history) {
            users?.add(
                UserShort(
                    item.userName,
                    null,
                    item.profilePictureUrl,
                    false,
                    false,
                    item.userId,
                    item.fullName,
                    false,
                    false,
                    null
                )
            )
        }
        adapter?.setFilteredUsers(users)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When BaseFragment already holds a root view it is returned unchanged, so the adapter,
        // the history observer and the text watcher below are registered only the first time.
        if (rootView != null) return rootView!!
        val root =
            inflater.inflate(R.layout.followgofkapp_fragment_search, container, false)
        // The list must exist before the adapter is built, because the constructor receives it
        // through a non-null assertion.
        users = java.util.ArrayList()
        // Tap handler; the tapped user may be null, so every field read is null-safe and the id
        // falls back to 0.
        adapter = SearchUserListAdapter(users!!) { v ->
            hideKeyboard()
            val m = SearchHistoryEntityModel()
            m.fullName = v?.full_name
            m.userName = v?.username
            m.profilePictureUrl = v?.profile_pic_url
            m.userId = v?.pk ?: 0L
            m.isBlockCheckSearch = false
            // With no signed-in user the history record is stored with owner id 0.
            m.ownerUserId = BaseActivity.currentUser?.userId ?: 0L
            viewModel.saveUserSearchHistory(m)
            // The activity is the lifecycle owner, so this callback can fire after the fragment is
            // detached; the isAdded check below guards navigation.
            viewModel.friendshipShowAsync(
                v?.pk
            ).observe(
                requireActivity()
            ) { friendship ->
                // Private profiles that are not followed are opened in Instagram instead
                if ((friendship == null || friendship.following != true) && (v == null || v.is_private != false)) {
                    // For example, a null friendship together with is_private == null also takes
                    // this branch. Only following == true, or a non-null user with is_private ==
                    // false, continues to in-app navigation.
                    openInstagramProfile(v?.username)
                    return@observe
                }

                // The profile screen receives an InstaUserMetadataModel copied from the UserShort,
                // not the UserShort itself.
                val user = InstaUserMetadataModel()
                user.copyUserMetadata(v)
                if (!isAdded) return@observe
                val args = bundleOf(
                    "user" to user,
                    "friendship" to friendship
                )
                // Two action ids are tried in turn, because navigate throws when the current
                // destination has no such action. If both throw, the tap has no visible effect.
                try {
                    val navHostFragment =
                        NavHostFragment.findNavController(
                            this
                        )
                    navHostFragment.navigate(
                        R.id.followgofkapp_action_searchFragment_to_userProfileFragment3,
                        args
                    )
                } catch (ignored: Exception) {
                    try {
                        val navHostFragment =
                            NavHostFragment.findNavController(
                                this
                            )
                        navHostFragment.navigate(
                            R.id.followgofkapp_action_searchFragment_to_userProfileFragment4,
                            args
                        )
                    } catch (ignored2: Exception) {
                    }
                }
            }
        }
        // Every emission of the history list appends to users rather than replacing it.
        viewModel.getSearchHistoryList().observe(
            requireActivity()
        ) { onHistoryLoaded(it) }
        val mRecyclerViewLayoutManager = LinearLayoutManager(context)
        val mRecyclerView = root.findViewById<RecyclerView>(R.id.list)
        mRecyclerView?.layoutManager = mRecyclerViewLayoutManager
        root.findViewById<RecyclerView>(R.id.list)?.adapter = adapter
        root.findViewById<EditText>(R.id.edit)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // nothing here
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // nothing here
            }

            override fun afterTextChanged(s: Editable?) {
                // More than two characters starts a search: "ab" clears the list, while "abc"
                // queries. Null text counts as length 0.
                if ((s?.length ?: 0) > 2) {
                    // An earlier search still running must not overwrite this one's results.
                    searchResults?.removeObservers(requireActivity())
                    searchResults = viewModel.searchUsers(
                        s?.toString()
                    )
                    searchResults?.observe(
                        requireActivity(),
                        SearchResultObserver(
                            this@SearchFragment,
                            root
                        )
                    )
                } else {
                    // Detaching first keeps a late response from refilling the list after it has
                    // been emptied. Saved history is not reloaded here.
                    searchResults?.removeObservers(
                        requireActivity()
                    )
                    users?.clear()
                    adapter?.notifyDataSetChanged()
                }
            }
        })
        return root
    }


}
