package com.eldedor.app.view.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import app.norrera.LoginDialogFragment
import com.eldedor.app.R

/** The first screen of a new user: what the app does, and the way to sign in the first account. */
class IntroActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.followgofkapp_activity_intro)
        findViewById<Button>(R.id.introStartButton).setOnClickListener {
            LoginDialogFragment.newInstance(viewModel) {
                val intent = Intent(this, MainActivity::class.java)
                // CLEAR_TASK with NEW_TASK removes this screen and the rest of the task, so Back
                // from MainActivity leaves the app instead of returning here.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }.show(supportFragmentManager, "login")
        }
    }
}
