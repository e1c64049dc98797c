/*
 * Full-screen dialog that loads either the privacy policy or the terms page into a WebView, with a
 * matching title. The page choice is an int kept both in a field and in the arguments. onCreate
 * reads it back, so a recreated dialog shows the same page.
 */
package app.norrera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.eldedor.app.R

/**
 * Each access runs findViewById again on the receiver view; nothing is cached.
 */
private val View.title get() = findViewById<TextView>(R.id.title)
private val View.followgofkapp_webview get() = findViewById<WebView>(R.id.followgofkapp_webview)
private val View.closeButton get() = findViewById<View>(R.id.closeButton)

class PrivacyPolicyDialog : DialogFragment(){

    private var policyType = 0

    companion object Factory {
        fun newInstance(
            policyType: Int
        ): PrivacyPolicyDialog {
            val dialog = PrivacyPolicyDialog()
            dialog.setPolicyType(policyType)
            return dialog
        }
    }

    // Replaces the whole arguments bundle, so call it before the dialog is added to a fragment
    // manager.
    fun setPolicyType(type: Int){
        this.policyType = type
        // Kept in the arguments too, so a recreated dialog shows the same page.
        arguments = Bundle().apply { putInt("policyType", type) }
    }

    private fun onCloseClick(view: View){
        this.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt gives 0 for a missing key, so the field is used only when there are no arguments
        // at all.
        policyType = arguments?.getInt("policyType") ?: policyType
        // setStyle must run before the dialog is built, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val rootView = inflater.inflate(R.layout.followgofkapp_fragment_privacy_policy,container,false)

                // Only 1 selects the privacy page; 0 and every other value select the terms page.
                if (policyType == 1){
                rootView.title.text = getString(R.string.followgofkapp_purchase_dialog_privacy)
                rootView.followgofkapp_webview.loadUrl(getString(R.string.followgofkapp_privacy_policy_url))
            } else{
                rootView.title.text = getString(R.string.followgofkapp_purchase_dialog_terms)
                rootView.followgofkapp_webview.loadUrl(getString(R.string.followgofkapp_terms_conditions_url))
            }

        val webSettings: WebSettings = rootView.followgofkapp_webview.settings

        // With wide viewport on and overview mode off, the page's own viewport meta tag sets the
        // width, and the page is not zoomed out to fit the screen.
        webSettings.loadWithOverviewMode = false

        webSettings.useWideViewPort = true

        rootView.closeButton.setOnClickListener {
            onCloseClick(it)
        }

        return rootView
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so sizing it here makes the dialog fill the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

}
