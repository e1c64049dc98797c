/*
 * Builds HighlightFragment's arguments from the starting intent's "user" and "highlight" extras
 * and places it in the container.
 */
package com.eldedor.app.view.activities

import android.os.Bundle
import androidx.core.os.bundleOf
import com.eldedor.app.R
import com.eldedor.app.view.fragments.HighlightFragment

/** Hosts HighlightFragment for the "highlight" of the "user" it is started with. */
class HighlightActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.followgofkapp_activity_highlight)
        // Only on a fresh start; after recreation the fragment manager restores the fragment, so
        // adding another would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = HighlightFragment()
            fragment.arguments = bundleOf(
                "user" to intent.getSerializableExtra("user"),
                "highlight" to intent.getSerializableExtra("highlight")
            )
            supportFragmentManager.beginTransaction().replace(R.id.highlightContainer, fragment).commit()
        }
    }
}
