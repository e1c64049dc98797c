package app.norrera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core.AppPreferences
import app.view.adapters.AppUserAdapter
import com.eldedor.app.R
import com.eldedor.app.view.activities.BaseActivity
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.database.models.AppUserModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A bottom sheet dialog fragment listing the app users.
 * Selecting a user makes it the default user; adding another user
 * requires premium or a purchase.
 *
 * @property onDismissCallback Invoked after the sheet is closed for a premium user or after a successful purchase
 * @property onUserSelected Invoked after a user has been made the default user
 */
class AppUserAddBottomSheetDialog : BottomSheetDialogFragment() {

    var onDismissCallback: (() -> Unit)? = null
    var onUserSelected: ((AppUserModel?) -> Unit)? = null

    /**
     * Inflates the dialog layout and populates it with user data.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(
            R.layout.followgofkapp_fragment_bottom_sheet_app_user_add,
            container,
            false
        )

        // The user list is read off the main thread; the sheet returns the view right away and the
        // list appears once this coroutine posts back to the main thread.
        GlobalScope.launch {
            val appUsers = EldeDorSDK.repository.getAllUsers()
            
            val adapter = AppUserAdapter(
                items = appUsers,
                onClick = { user ->
                    GlobalScope.launch {
                        // Clearing every default flag before setting this one keeps at most one
                        // default user, provided the two writes are not interleaved with another
                        // selection.
                        EldeDorSDK.repository.updateAllDefaultToFalse()
                        user?.isDefault = true
                        EldeDorSDK.repository.updateAppUser(user)
                        // Dismissing and the callback run on the main thread because this
                        // coroutine runs on a background dispatcher.
                        withContext(Dispatchers.Main) {
                            dialog?.dismiss()
                            onUserSelected?.invoke(user)
                        }
                    }
                },
                onFreeUserClick = {
                    val isPremiumUser = AppPreferences.get().getBoolean(
                        "FOLLOWSGOAPPISUSERPREMIUM", 
                        false
                    )
                    if (isPremiumUser) {
                        dialog?.dismiss()
                        onDismissCallback?.invoke()
                    } else {
                        // Non-premium users must buy first; the sheet closes only when the
                        // purchase callback reports success, and a declined purchase leaves it
                        // open.
                        PurchaseDialogFragment.newInstance(
                            shouldCheckLocalData = false,
                            callback = { isPurchased ->
                                if (isPurchased) {
                                    dialog?.dismiss()
                                    onDismissCallback?.invoke()
                                }
                            },
                            onBillingClosed = {}
                        ).show(childFragmentManager, "show")
                    }
                },
                onDelete = {
                    (requireActivity() as BaseActivity).logout()
                }
            )

            // Layout manager, fixed size and adapter are set on the main thread, after the users
            // have been loaded.
            withContext(Dispatchers.Main) {
                val linearLayoutManager = LinearLayoutManager(
                    activity, 
                    LinearLayoutManager.VERTICAL, 
                    false
                )
                
                // The view is captured from inflation, so this still works if the fragment's own
                // view is not yet attached.
                view?.findViewById<RecyclerView>(R.id.appUsersRecyclerView)?.layoutManager = linearLayoutManager
                view?.findViewById<RecyclerView>(R.id.appUsersRecyclerView)?.setHasFixedSize(true)
                view?.findViewById<RecyclerView>(R.id.appUsersRecyclerView)?.adapter = adapter
            }
        }

        return view
    }

    companion object {
        /**
         * Creates a new instance of the bottom sheet dialog.
         * 
         * @param onDismissCallback Callback invoked after the sheet is closed to add a user
         * @param onItemClickListener Callback invoked when a user is selected
         * @return AppUserAddBottomSheetDialog instance
         */
        fun newInstance(
            onDismissCallback: (() -> Unit)?,
            onItemClickListener: ((AppUserModel?) -> Unit)?
        ) = AppUserAddBottomSheetDialog().apply {
            // Callbacks are plain properties, not arguments, so they are lost if the system
            // recreates the fragment.
            this.onDismissCallback = onDismissCallback
            this.onUserSelected = onItemClickListener
        }
    }
}
