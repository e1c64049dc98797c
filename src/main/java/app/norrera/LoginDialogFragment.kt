/*
 * Shows a sign-in form and runs the sign-in off the main thread. On success it writes the account
 * and cookie to the database, the preferences and BaseActivity, passes the cookie to the view
 * model, dismisses itself and runs the callback. Only newInstance sets the view model and
 * callback; a fragment built another way keeps a null view model and a callback that does nothing.
 */
package app.norrera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.statistics.StatisticsRepository
import app.viewmodel.MainViewModel
import com.eldedor.app.R
import com.eldedor.app.view.activities.BaseActivity
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.models.AppUserModel
import core.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Signs an account in at the network's sign-in endpoint, stores it as the default account and
 * hands its session cookie to the view model, then calls back. A refused sign-in shows the
 * network's message and stores nothing.
 */
class LoginDialogFragment : DialogFragment() {
    private var viewModel: MainViewModel? = null
    private var onSignedIn: () -> Unit = {}

    companion object {
        fun newInstance(viewModel: MainViewModel, onSignedIn: () -> Unit) = LoginDialogFragment().apply {
            this.viewModel = viewModel
            this.onSignedIn = onSignedIn
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.followgofkapp_dialog_login, container, false)
        view.findViewById<Button>(R.id.loginButton).setOnClickListener { signIn(view) }
        return view
    }

    private fun signIn(view: View) {
        // The user name is trimmed; the password is passed on exactly as typed.
        val userName = view.findViewById<EditText>(R.id.loginUserName).text.toString().trim()
        val password = view.findViewById<EditText>(R.id.loginPassword).text.toString()
        val error = view.findViewById<TextView>(R.id.loginError)
        val progress = view.findViewById<ProgressBar>(R.id.loginProgress)
        error.visibility = View.GONE
        progress.visibility = View.VISIBLE
        // The network call and the database writes run on IO; only the view changes below switch
        // back to Main.
        GlobalScope.launch(Dispatchers.IO) {
            val answer = (EldeDorSDK.repository as StatisticsRepository).signIn(userName, password)
            // store runs only when a cookie came back, so a null account below means the sign-in
            // was refused.
            val account = answer.cookie?.let { store(it, answer) }
            withContext(Dispatchers.Main) {
                progress.visibility = View.GONE
                if (account == null) {
                    error.text = answer.message
                    error.visibility = View.VISIBLE
                } else {
                    viewModel?.updateCookie(account.cookie!!)
                    // The isAdded check skips dismissing a dialog that was already closed while
                    // the request ran; the callback still fires.
                    if (isAdded) dismissAllowingStateLoss()
                    onSignedIn()
                }
            }
        }
    }

    /** Stores the signed-in account as the default one, as the rest of the app reads it. */
    private fun store(cookie: String, answer: StatisticsRepository.SignInAnswer): AppUserModel {
        val repository = EldeDorSDK.repository
        // An account signed in before is found by its network user id and updated in place,
        // keeping its uid. Otherwise a fresh model is used.
        val user = repository.getAllUsers().firstOrNull { it.userId == answer.user?.pk } ?: AppUserModel()
        user.userId = answer.user?.pk
        user.userName = answer.user?.username
        user.fullName = answer.user?.full_name
        user.profilePictureUrl = answer.user?.profile_pic_url
        user.cookie = cookie
        // Every account's default flag is cleared first, so this account becomes the one the
        // repository's owner() reads.
        repository.updateAllDefaultToFalse()
        user.isDefault = true
        // A uid of 0 means the model was never stored, and the insert's returned row id becomes
        // its uid.
        if (user.uid == 0) user.uid = repository.insertAppUser(user).toInt() else repository.updateAppUser(user)
        AppPreferences.get().putString("CurrentUserInstaId", user.userId.toString())
        AppPreferences.get().putLong("CurrentUserId", user.uid.toLong())
        AppPreferences.get().putString("CurrentUserName", user.userName)
        AppPreferences.get().putString("InstaCookies", cookie)
        BaseActivity.currentUser = user
        return user
    }
}
