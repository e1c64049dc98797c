/*
 * Runs the app's preferences screen. It wires click handlers for rating, privacy, disclaimer,
 * clearing search history, restoring a purchase, downloads and stats, plus a change handler for
 * the app language. prefs is assigned in onCreate, and only handlers that fire on later user
 * actions read it. The rating dialog reports back through the j and e overrides, which write a
 * feedback document to Firestore keyed by the current user's id; a rating of 4 or more then opens
 * the store listing.
 */
package com.eldedor.app.view.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.navigation.fragment.findNavController
import app.norrera.PrivacyPolicyDialog
import app.story.setAppLocale
import com.eldedor.app.R
import com.eldedor.app.ReaportsApp
import com.eldedor.app.view.activities.BaseActivity
import com.google.android.gms.tasks.Task
import core.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import core.AppInitTask
import core.PreferenceEditor
import java.util.Locale

class SettingsFragment : PreferenceFragmentCompat(),
    sa.b_2 {
    /**
     * Null until onCreate runs, so every access is null-safe.
     */
    var prefs: PreferenceEditor? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = AppInitTask(requireContext())
    }

    private fun onClearSearchClick(preference: Preference?): Boolean {
        // The database clear runs on GlobalScope, which is not tied to this fragment's lifecycle;
        // the toast is switched to the main thread.
        GlobalScope.launch {
            AppPreferences.db().searchHistoryDao().clearAll()
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.followgofkapp_pref_search_history_clear),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        return true
    }

    private fun onRestorePurchaseClick(preference: Preference?): Boolean {
        // If prefs is null the flag reads as null and the user is treated as not premium, so the
        // billing path runs.
        val isPurchased = prefs?.getBoolean("FOLLOWSGOAPPISUSERPREMIUM", false)
        if (isPurchased != true) {
            ReaportsApp.billingRespository.purchaseCallback = null
            // An error code of 0 stores the premium flag and shows the restore toast; any other
            // code shows the not-owned toast. The result is posted with runOnUiThread, and the
            // isAdded check comes first because requireActivity throws once the fragment is
            // detached.
            ReaportsApp.billingRespository.initialize { errorCode ->
                if (!isAdded) return@initialize
                requireActivity().runOnUiThread {
                    if (errorCode == 0) {
                        prefs?.putBoolean("FOLLOWSGOAPPISUSERPREMIUM", true)
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.followgofkapp_pref_purchase_restore),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.followgofkapp_pref_purchase_not_owned),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        } else {
            // The user is already premium, so the restore toast is shown without contacting
            // billing.
            if (!isAdded) return true
            Toast.makeText(
                requireContext(),
                getString(R.string.followgofkapp_pref_purchase_restore),
                Toast.LENGTH_LONG
            ).show()
        }
        return true
    }

    private fun onRateClick(preference: Preference?): Boolean {
        showRatingDialog()
        return true
    }

    private fun onPrivacyClick(preference: Preference?): Boolean {
        PrivacyPolicyDialog.newInstance(1)
            .show(
                childFragmentManager,
                "privacy_policy"
            )

        return true
    }

    private fun onDisclaimerClick(preference: Preference?): Boolean {
        // Same dialog class and tag as onPrivacyClick, differing only in the argument 2 instead of
        // 1.
        PrivacyPolicyDialog.newInstance(2)
            .show(
                childFragmentManager,
                "privacy_policy"
            )

        return true
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.followgofkapp_preferences, rootKey)
        val versionName = findPreference<Preference>("version")
        // The version text is fixed in this line, not read from the package info.
        versionName?.summary = getString(R.string.followgofkapp_preferences_title_version) + ": 1.0.3"
        val btnRate = findPreference<Preference>("rateus")
        btnRate?.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
            onRateClick(
                preference
            )
        }
        val btnPrivacy = findPreference<Preference>("privacy")
        val btnDisclaimer = findPreference<Preference>("disclaimer")
        val btnClearHistory = findPreference<Preference>("clear_search")
        val btnRestore = findPreference<Preference>("restore_purchase")
        btnClearHistory?.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
            onClearSearchClick(
                preference
            )
        }
        btnRestore?.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
            onRestorePurchaseClick(
                preference
            )
        }

        btnPrivacy?.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
            onPrivacyClick(
                preference
            )
        }
        btnDisclaimer?.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
            onDisclaimerClick(
                preference
            )
        }
        // Downloads and stats navigate directly; returning true marks the click as handled.
        findPreference<Preference>("downloads")?.setOnPreferenceClickListener { findNavController().navigate(R.id.followgofkapp_action_settingsFragment_to_downloadedFileListFragment); true }
        findPreference<Preference>("stats")?.setOnPreferenceClickListener { findNavController().navigate(R.id.followgofkapp_action_settingsFragment_to_graphicsFragment); true }
        val lng = findPreference<ListPreference>("applanguage")
        lng?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            onLanguageChange(
                preference,
                newValue
            )
        }
    }

    /**
     * Sets the LanguageChange flag, then applies the locale. "default" maps to the device language
     * code, for example "en" from Locale.getDefault(); any other value is used as its string. The
     * activity is then recreated, and returning true lets the ListPreference store the new value.
     */
    private fun onLanguageChange(preference: Preference?, newValue: Any?): Boolean {
        prefs?.putBoolean("LanguageChange", true)
        if (newValue == "default") {
            val the = context
            if (the != null)
                the.setAppLocale(Locale.getDefault().language)
        } else {
            val the = context
            if (the != null)
                the.setAppLocale(newValue.toString())
        }
        if (isAdded && activity != null)
            requireActivity().recreate()
        return true
    }

    override fun j(
        rate: Int,
        comment: String
    ) {
        // The set call replaces any earlier feedback document for this user. With no current user,
        // userId?.toString() gives the text "null" as the document id.
        val body: MutableMap<String, Any?> = HashMap()
        body["rate"] = rate
        body["comment"] = comment
        body["userId"] = BaseActivity.currentUser?.userId
        body["userName"] = BaseActivity.currentUser?.userName
        val firebaseFirestore = BaseActivity.firestore.collection("app_feedback")
        firebaseFirestore.document(BaseActivity.currentUser?.userId.toString()).set(body)
            .addOnCompleteListener { task -> onCommentSubmitted(rate, task) }
    }

    override fun e(rate: Int) {
        // Same document as j, written without a comment field.
        val body: MutableMap<String, Any?> = HashMap()
        body["rate"] = rate
        body["userId"] = BaseActivity.currentUser?.userId
        body["userName"] = BaseActivity.currentUser?.userName
        val firebaseFirestore = BaseActivity.firestore.collection("app_feedback")
        firebaseFirestore.document(BaseActivity.currentUser?.userId.toString()).set(body)
            .addOnCompleteListener { task -> onRateSubmitted(rate, task) }
    }

    override fun g() {}
    override fun h() {}

    /**
     * The task result is ignored: for example, rate 4 opens the store even if the write failed,
     * while rate 3 does nothing.
     */
    private fun onRateSubmitted(rate: Int, it: Task<Void>) {
        if (rate >= 4) {
            openPlayStore()
        }
    }

    private fun onCommentSubmitted(rate: Int, it: Task<Void>) {
        if (rate >= 4) {
            openPlayStore()
        }
    }

    /**
     * Tries the store app's market URI first and falls back to the web listing when no activity
     * handles it. If the context is null, nothing is started.
     */
    private fun openPlayStore() {
        val appPackageName = context?.packageName
        try {
            context?.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            context?.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    private fun showRatingDialog() {
        // Configures the builder chain with localized button texts, five rating labels ordered
        // from very bad to excellent, a title, a description, a comment hint and colours. The
        // hosting activity and this fragment are passed into the chain.
        qa.a_2.a_3()
            .s(getString(R.string.followgofkapp_rating_submit))
            .n(getString(R.string.followgofkapp_rating_cancel))
            .o(getString(R.string.followgofkapp_rating_later))
            .q(
                listOf(
                    getString(R.string.followgofkapp_rating_very_bad),
                    getString(R.string.followgofkapp_rating_not_good),
                    getString(R.string.followgofkapp_rating_quite_ok),
                    getString(R.string.followgofkapp_rating_very_good),
                    getString(R.string.followgofkapp_rating_excellent)
                )
            )
            .w(5)
            .f(true)
            .x(getString(R.string.followgofkapp_rating_title))
            .i(getString(R.string.followgofkapp_rating_description))
            .v(R.color.followgofkapp_colorPrimary)
            .p(R.color.followgofkapp_black)
            .y(R.color.followgofkapp_black)
            .j(R.color.followgofkapp_black)
            .h(R.color.followgofkapp_black)
            .e(R.color.followgofkapp_grey_line)
            .k(R.color.followgofkapp_white)
            .l(getString(R.string.followgofkapp_rating_comment_hint))
            .m(R.color.followgofkapp_colorPrimary)
            .c(false)
            .d(false)
            .a(requireActivity())
            .f(this, 100)
            .h()
    }
}
