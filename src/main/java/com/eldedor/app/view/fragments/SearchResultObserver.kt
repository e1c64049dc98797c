/*
 * Applies one search response to SearchFragment. It replaces the fragment's users with the
 * response's users, hides the no-results view, hands the list to the adapter and then clears the
 * fragment's pending searchResults.
 */
package com.eldedor.app.view.fragments

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.galvotra.insdk.models.UserTopSearchResponseModel
import com.eldedor.app.R

class SearchResultObserver(
    private val fragment: SearchFragment,
    private val view: View
) :
    Observer<UserTopSearchResponseModel> {
    override fun onChanged(model: UserTopSearchResponseModel?) {
        applySearchResults(model)
    }

    fun applySearchResults(model: UserTopSearchResponseModel?) {
        fragment.users?.clear()
        val searchUsers = model?.users
        if (searchUsers != null)
            for (item in searchUsers) {
                // Entries without a nested user are skipped, and a null model leaves the list
                // empty.
                val user = item.user ?: continue
                fragment.users?.add(user)
            }
        view.findViewById<TextView>(R.id.noResultsView).visibility = View.GONE
        fragment.adapter?.setFilteredUsers(fragment.users)
        fragment.searchResults = null
    }

}
