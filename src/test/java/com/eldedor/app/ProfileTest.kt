package com.eldedor.app

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldedor.app.view.fragments.SearchFragment
import com.eldedor.app.view.fragments.UserProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Search from home, and the profile that a result opens. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : AppTest() {

    @Test
    fun aSearchResultOpensTheUsersProfile() {
        val main = startSignedIn()
        main.findViewById<View>(R.id.searchBox).performClick()
        waitUntil { main.currentTab() is SearchFragment && main.currentTab()!!.view != null }
        val search = main.currentTab()!!.requireView()
        search.findViewById<EditText>(R.id.edit).setText("reyes")
        val results = search.findViewById<RecyclerView>(R.id.list)
        waitUntil { results.childCount > 0 }
        val bo = (0 until results.childCount).map { results.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.user_item_username).text == "bo" }
        assertEquals("Bo Reyes", bo.findViewById<TextView>(R.id.user_item_full_name).text)
        bo.performClick()
        waitUntil { main.currentTab() is UserProfileFragment && main.currentTab()!!.view != null }
        val profile = main.currentTab()!!.requireView()
        waitUntil { profile.findViewById<TextView>(R.id.userNameText).text == "bo" }
    }
}
