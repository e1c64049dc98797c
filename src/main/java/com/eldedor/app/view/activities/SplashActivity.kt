/*
 * Acts as the launch screen. onCreate sets up Firebase Remote Config with local defaults, stores
 * the promotions value and calls checkAppVersion. That method copies the update and ads flags into
 * AppPreferences. It then calls checkUserAndNavigate on every path, including failures. Navigation
 * waits for the default-user lookup plus two seconds, then opens MainActivity or IntroActivity in
 * a fresh task.
 */
package com.eldedor.app.view.activities

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.eldedor.app.R
import com.eldedor.app.ReaportsApp
import com.galvotra.insdk.EldeDorSDK
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import core.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : BaseActivity() {
    private fun checkAppVersion() {
        try {
            // Versions are compared as integers after the dots are dropped, so "1.2.3" becomes
            // 123. A value made of anything other than digits and dots throws
            // NumberFormatException, which the catch below handles.
            val updateAvailableVersion =
                Firebase.remoteConfig["android_update_me_current_version"].asString()
                    .replace(".", "")
                    .toInt()
            val currentVersion = getString(R.string.versionName).replace(".", "").toInt()

            val isFacebookAdsActivated =
                Firebase.remoteConfig["is_facebook_ads_activated"].asBoolean()
            AppPreferences.get().putBoolean("FACEBOOK_ADS_ACTIVATED", isFacebookAdsActivated)

            val isMandatoryUpdate =
                Firebase.remoteConfig["android_update_me_required"].asBoolean()

            // Only a strictly newer remote version records an update. With the default, which is
            // this build's own versionName, both numbers match and the else branch runs.
            if (updateAvailableVersion > currentVersion) {
                AppPreferences.get().putInt(
                    "UPDATE_AVAILABLE_VERSION",
                    updateAvailableVersion
                )
                // Type 1 marks a required update and type 2 an optional one. The else and catch
                // branches remove the type key but leave UPDATE_AVAILABLE_VERSION as stored.
                if (isMandatoryUpdate) {
                    AppPreferences.get().putInt("UPDATE_AVAILABLE_TYPE", 1)
                } else {
                    AppPreferences.get().putInt("UPDATE_AVAILABLE_TYPE", 2)
                }
                checkUserAndNavigate()
            } else {
                AppPreferences.get().remove("UPDATE_AVAILABLE_TYPE")
                checkUserAndNavigate()
            }
        } catch (e: Exception) {
            // A failure is logged to Crashlytics and handled as "no update", so the user still
            // leaves the splash screen.
            FirebaseCrashlytics.getInstance().recordException(e)
            AppPreferences.get().remove("UPDATE_AVAILABLE_TYPE")
            checkUserAndNavigate()
        }
    }

    private fun checkUserAndNavigate() {
        // The user lookup runs off the main thread; only the intent and startActivity calls switch
        // back to Main. The screen's scope ends the wait when the screen goes, and a recreated one
        // starts it again.
        lifecycleScope.launch(Dispatchers.IO) {
            val userId = EldeDorSDK.repository.getDefaultAppUser()

            // Keeps the splash visible for at least two seconds beyond the time the lookup takes.
            delay(2000)

            withContext(Dispatchers.Main) {
                // currentUser is set before MainActivity starts. CLEAR_TASK combined with NEW_TASK
                // drops this activity from the task, so Back does not return here.
                if (userId != null) {
                    BaseActivity.currentUser = userId
                    val mainActivityIntent = Intent(this@SplashActivity, MainActivity::class.java)
                    mainActivityIntent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(mainActivityIntent)
                } else {
                    val introActivityIntent =
                        Intent(this@SplashActivity, IntroActivity::class.java)
                    introActivityIntent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(introActivityIntent)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.followgofkapp_activity_splash_new)

        val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            // A fetch within 240 seconds of the last successful one is served from the cache.
            minimumFetchIntervalInSeconds = 240
        }
        remoteConfig.setConfigSettingsAsync(configSettings)

        // These defaults apply until a fetched value is activated. The version default equals this
        // build, so no update is flagged without a remote value.
        val remoteConfigDefaults: MutableMap<String, Any> = HashMap()
        remoteConfigDefaults["android_update_me_store_url"] =
            "https://play.google.com/store/apps/details?id=com.eldedor.app"
        remoteConfigDefaults["android_update_me_current_version"] =
            getString(R.string.versionName)
        remoteConfigDefaults["android_update_me_required"] = false
        remoteConfigDefaults["dashboard_promotions"] = ""
        remoteConfigDefaults["is_facebook_ads_activated"] = false
        remoteConfig.setDefaultsAsync(remoteConfigDefaults)

        // This call is not awaited. The reads below and in checkAppVersion see the values already
        // active, or the defaults, and newly fetched values apply only once activation finishes.
        remoteConfig.fetchAndActivate()

        val dashboardPromotions = Firebase.remoteConfig["dashboard_promotions"].asString()
        // An empty string removes the stored promotions instead of storing an empty value.
        if (dashboardPromotions.isNotEmpty()) {
            AppPreferences.get().putString("DashboardPromotions", dashboardPromotions)
        } else {
            AppPreferences.get().remove("DashboardPromotions")
        }

        // Sets the purchase callback to null and the error callback to a no-op before moving on.
        ReaportsApp.billingRespository.purchaseCallback = null
        ReaportsApp.billingRespository.errorCallback = {}
        AppPreferences.get().putBoolean("LanguageChange", false)
        checkAppVersion()
    }
}
