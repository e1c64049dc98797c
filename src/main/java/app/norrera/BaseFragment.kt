package app.norrera

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.tonyodev.fetch2.Fetch
import app.viewmodel.MainViewModel
import com.eldedor.app.R
import com.eldedor.app.view.activities.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.InetAddress

/**
 * Base fragment class that provides common functionality for all fragments in the app.
 * Handles the ViewModel, permissions, and common UI operations.
 */
abstract class BaseFragment : Fragment() {
    
    // ViewModel instance for the fragment
    lateinit var viewModel: MainViewModel
    
    // Root view of the fragment
    var rootView: View? = null

    private val storagePermissionRequestCode = 100

    /**
     * Called immediately after fragment is created.
     * Initializes the ViewModel and observes worker jobs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the hosting activity to be a BaseActivity; any other host throws a
        // ClassCastException here.
        viewModel = (requireActivity() as BaseActivity).getViewModel()
        initWorkersObserver()
    }

    /**
     * Called immediately after onCreateView.
     * Stores the root view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
    }

    /**
     * Observes WorkManager information to track worker job status.
     * Refreshes content when no worker is running or enqueued.
     */
    private fun initWorkersObserver() {
        // Observed with this fragment as lifecycle owner, so the observer goes with the fragment.
        WorkManager.getInstance(requireContext())
            .getWorkInfosByTagLiveData("MainDataWorkers")
            .observe(this) { jobList ->
                updateWorkerState(this, jobList)
            }
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    open fun onReady() {
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    open fun onSelected() {

    }

    /**
     * Abstract method that must be implemented by subclasses.
     * Called to refresh content after background tasks complete.
     */
    abstract fun refreshContent()

    /** Leaves the selection mode of a list, if the screen has one. */
    open fun exitSelectionMode() {}

    /**
     * @return false unless overridden by subclasses
     */
    open fun hasPendingWork() = false

    /**
     * Opens an Instagram profile in the Instagram app or browser.
     * @param username The Instagram username to open
     */
    fun openInstagramProfile(username: String?) {
        if (isAdded) {
            // The "_u" path is handed to the Instagram package first; without that app the plain
            // profile URL opens in any handler.
            val uri = Uri.parse("http://instagram.com/_u/$username")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.instagram.android")
            try {
                // An IllegalStateException is swallowed so a launch while detaching does nothing
                // instead of crashing.
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/$username")
                    )
                )
            } catch (_: IllegalStateException) {
            }
        }
    }

    /**
     * Checks internet connectivity by resolving google.com.
     * @return LiveData<Boolean> indicating connection status
     */
    fun checkInternetConnection(): LiveData<Boolean> {
        val responseData = MutableLiveData<Boolean>()

        // A cheap local check comes first; the DNS lookup runs only when a transport exists, and
        // the result is posted on the main thread.
        if (isNetworkAvailable) {
            GlobalScope.launch {
                var isConnected = false
                try {
                    // Any resolved address counts as connected; a resolution failure throws and
                    // leaves the value false.
                    if (!InetAddress.getByName("google.com").equals(""))
                        isConnected = true
                } catch (_: Exception) {
                }

                withContext(Dispatchers.Main) {
                    responseData.value = isConnected
                }
            }
        } else
            responseData.value = false

        return responseData
    }

    /**
     * Shows a progress dialog.
     * @return The created dialog instance
     */
    fun showProgressDialog(): AlertDialog {
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        val view = layoutInflater.inflate(R.layout.followgofkapp_fragment_progress_dialog, null)
        alertDialogBuilder.setView(view)
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
        return alertDialog
    }

    /**
     * Checks if network is available on the device.
     * Supports both modern (API 23+) and legacy network APIs.
     */
    private val isNetworkAvailable: Boolean
        get() {
            // Throws if the fragment is detached, because a null context cannot be cast to
            // ConnectivityManager.
            val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val network = connectivityManager.activeNetwork ?: return false
                val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
                // Only cellular, Wi-Fi and VPN transports count; Ethernet or other transports
                // report no network.
                return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            } else {
                return connectivityManager.activeNetworkInfo?.isConnectedOrConnecting ?: false
            }
        }

    /**
     * Runs the callback through the hosting activity when attached, otherwise directly.
     * @param callback The callback to execute
     */
    fun withActivity(callback: () -> Unit) {
        // When detached the callback still runs, immediately on the caller's thread.
        if (!isAdded || activity == null)
            callback()
        else
            (activity as BaseActivity).runCallback(callback)
    }

    /**
     * Checks if storage permission is granted and requests it when missing.
     * @return true if permission is granted or not needed, false otherwise
     */
    fun checkStoragePermission(): Boolean {
        // Above Android 9 the write permission is not checked and true is returned.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return true
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Returns false after requesting; the outcome arrives later in
            // onRequestPermissionsResult with code 100.
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                storagePermissionRequestCode
            )
            return false
        }
        return true
    }

    /**
     * Gets the download manager from the hosting activity.
     * @return Fetch instance or null if not available
     */
    fun getFetchManager(): Fetch? {
        return (activity as? BaseActivity)?.downloadHelper?.getFetchManager()
    }

    /**
     * Hides the soft keyboard.
     */
    fun hideKeyboard() {
        // Throws if the fragment is detached; a throwaway View supplies a window token when
        // nothing is focused.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val focusedView = activity?.currentFocus
        imm.hideSoftInputFromWindow(
            (focusedView ?: View(activity)).windowToken,
            0
        )
    }

    companion object {
        /**
         * Resets the loading state and refreshes content once no worker is running or enqueued.
         * @param fragment The fragment instance
         * @param jobList List of work information
         */
        @JvmStatic
        private fun updateWorkerState(
            fragment: BaseFragment,
            jobList: MutableList<WorkInfo>?,
        ) {
            jobList?.let { list ->
                val isWorkFinished =
                    !(list.any { it.state == WorkInfo.State.RUNNING }
                            || list.any { it.state == WorkInfo.State.ENQUEUED })

                if (isWorkFinished) {
                    // The loading state is shared through BaseActivity, so any observing fragment
                    // clears the indicator.
                    BaseActivity.loadingState.value = false
                    fragment.refreshContent()
                }
            }
        }
    }
}
