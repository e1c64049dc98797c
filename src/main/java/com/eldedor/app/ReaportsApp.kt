/*
 * Sets up process-wide services when the app process starts and tracks whether the app is visible.
 * onCreate hands AppPreferences an init task and the Room database, creates the billing
 * repository, stores a device id once, configures push messaging and the SDK, then starts billing
 * and an anonymous Firebase sign-in. The companion exposes the instance, billing repository and
 * auth to other code; as lateinit properties they throw if read before being assigned. Registering
 * with ProcessLifecycleOwner at the end makes ON_START and ON_STOP flip the flag read through
 * currentState.
 */
package com.eldedor.app

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.story.AppSettings
import app.story.BillingRepository
import com.eldedor.app.database.FollowerStatisticsDatabase
import com.galvotra.insdk.EldeDorSDK
import com.galvotra.insdk.IAppLifecycle
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.onesignal.OneSignal
import core.AppPreferences
import core.AppInitTask
import java.util.UUID

class ReaportsApp : Application(), LifecycleObserver, IAppLifecycle {

    /**
     * Stays false until the first ON_START arrives, so currentState reports background before the
     * observer is registered.
     */
    private var inForeground = false

    companion object {

        lateinit var INSTANCE: ReaportsApp
        lateinit var billingRespository: BillingRepository
        lateinit var auth: FirebaseAuth

    }

    init {
        // Assigned at construction, so INSTANCE is usable even before onCreate runs; onCreate sets
        // the same value again.
        INSTANCE = this
    }

    override val currentState: Boolean get() {
        return inForeground
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onAppBackgrounded() {
        inForeground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onAppForegrounded() {
        inForeground = true
    }

    override fun onCreate() {

        super.onCreate()

        // These are handed over before any AppPreferences.get() call below.
        AppPreferences.setInitTask(AppInitTask(this))
        val database = FollowerStatisticsDatabase.getDatabase(this)
        AppPreferences.setDatabase(database)

        INSTANCE = this
        billingRespository = BillingRepository.getInstance(INSTANCE)

        // A device id is generated once and then kept in the preferences
        val deviceId = AppPreferences.get().getString("DeviceId", "")
        // The "" default plus isNullOrEmpty treats a missing or empty value as absent, so a new
        // UUID is stored only on the first launch and is kept after that.
        if (deviceId.isNullOrEmpty()) {
            AppPreferences.get().putString("DeviceId", UUID.randomUUID().toString())
        }
        auth = Firebase.auth

        OneSignal.initWithContext(this)
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")
        // Both intervals are set before initSDK is called.
        EldeDorSDK.followerRefreshIntervalAsMinute = 60
        EldeDorSDK.mediaRefreshIntervalAsMinute = 60

        EldeDorSDK.initSDK(INSTANCE, "") {}

        AppSettings.notifyChanged()
        billingRespository.initialize {
        }

        // Sign-in finishes asynchronously; onCreate does not wait for it.
        auth.signInAnonymously().addOnCompleteListener { task ->
            onSignInComplete(task)
        }

        // Done last, so foreground tracking starts only once everything above has been set up.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private
    fun onSignInComplete(task: Task<AuthResult>) {
        // Only the outcome is read; the signed-in user is not used
        task.isSuccessful
    }

}
