/*
 * Shows a full-screen subscription offer: a swipeable row of feature cards, three plan rows priced
 * from the billing repository's SKU details, and links to the terms and privacy dialogs. Tapping a
 * plan row stores its index in selectedPlan and starts the billing flow for the product id at that
 * index of app_product_ids. A purchase that comes back OK is checked by the hosting BaseActivity,
 * written to Firestore, and, if verified, saved as a premium flag and reported through
 * resultCallback. Prices are shown at once when the repository reports premium; otherwise they
 * wait for the repository's errorCallback. The dialog has to be built through create or one of its
 * aliases, because that is what sets the callbacks.
 */
package app.norrera

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.eldedor.app.R
import com.eldedor.app.ReaportsApp
import com.eldedor.app.models.FollowerDataItemModel
import com.eldedor.app.view.activities.BaseActivity
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import core.AppPreferences

class PurchaseDialogFragment : DialogFragment() {
    /**
     * Index shared by app_product_ids and the plan rows: 0 for the weekly row, 1 for the monthly
     * row and 2 for the yearly row. It starts at 1, so pressing the purchase button before any row
     * buys the second product id.
     */
    private var selectedPlan: Int = 1
    /**
     * Set only in create. This code calls it only with true, after a verified purchase.
     */
    private lateinit var resultCallback: (Boolean) -> Unit
    private lateinit var openAdCallback: () -> Unit
    private var isFromAd: Boolean = false
    private var skuDetailsList: List<SkuDetails>? = null


    companion object {

        /**
         * Assigns the callbacks and the flag straight onto the new instance rather than into its
         * arguments, so they exist only on this object.
         */
        fun create(isFromAd:Boolean,resultCallback: (Boolean) -> Unit,openAdCallback: () -> Unit): DialogFragment {
            val dialog = PurchaseDialogFragment()
            dialog.resultCallback = resultCallback
            dialog.openAdCallback = openAdCallback
            dialog.isFromAd = isFromAd

            return dialog
        }

        /**
         * Forwards to create by position, so shouldCheckLocalData becomes isFromAd and
         * onBillingClosed becomes openAdCallback.
         */
        fun newInstance(shouldCheckLocalData: Boolean, callback: (Boolean) -> Unit, onBillingClosed: () -> Unit) =
            create(shouldCheckLocalData, callback, onBillingClosed)

        /**
         * Only returns what create builds; the caller still has to call show on a FragmentManager
         * to display it.
         */
        fun show(isFromAd: Boolean, resultCallback: (Boolean) -> Unit, openAdCallback: () -> Unit) =
            create(isFromAd, resultCallback, openAdCallback)


    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Opens PrivacyPolicyDialog as a child dialog, with page 2 for terms; privacy below uses page
     * 1.
     */
    private fun onTermsClick(view: View) {
        PrivacyPolicyDialog.newInstance(2)
            .show(childFragmentManager, "terms")
    }

    private fun onPrivacyClick(view: View) {
        PrivacyPolicyDialog.newInstance(1)
            .show(childFragmentManager, "privacy")
    }

    /**
     * For each product id, finds the SKU detail whose sku matches and writes its price into the
     * row chosen by the position: 0, 1 or 2. Ids after the third are looked up but shown nowhere.
     * When no detail matches, the price text is set to null.
     */
    private fun showPrices(skuList: List<String>, view: View) {
        for (i in skuList.indices) {
            val skuDetails =
                ReaportsApp.billingRespository.skuDetails?.firstOrNull { item -> item.sku == skuList[i] }
            when (i) {
                0 -> {
                    view.findViewById<TextView>(R.id.tvPlanPrice1).text = skuDetails?.price
                }
                1 -> {
                    view.findViewById<TextView>(R.id.tvPlanPrice2).text = skuDetails?.price

                    try {
                        // Turns the second product's price into a per-month figure: micros to
                        // currency units, then divided by 12. For example, 59,990,000 micros gives
                        // 59.99, then 4.999…, which "%.1f" shows as 5.0 using the device locale's
                        // decimal mark. Missing details give 0.0.
                        val monthlyPrice =
                            ((skuDetails?.priceAmountMicros?.toFloat() ?: 0f).div(1000000)).div(12)
                        view.findViewById<TextView>(R.id.monthlyPrice2).text =
                            skuDetails?.priceCurrencyCode + " " + String.format(
                                "%.1f",
                                monthlyPrice
                            )
                    } catch (e: Exception) {

                    }

                }
                2 -> {
                    view.findViewById<TextView>(R.id.tvPlanPrice3).text = skuDetails?.price

                }

            }

        }
        // The price block is shown and the spinner hidden only after every row has been written.
        view.findViewById<LinearLayout>(R.id.llPrices).visibility = View.VISIBLE
        view.findViewById<ProgressBar>(R.id.plansProgress).visibility = View.GONE
    }

    private fun onWeeklyClick(view: View) {
        selectedPlan = 0
        startPurchase()
    }

    private fun onMonthlyClick(view: View) {
        selectedPlan = 1
        startPurchase()
    }

    private fun onYearlyClick(view: View) {
        selectedPlan = 2
        startPurchase()
    }

    private fun onPurchaseClick(view: View) {

        startPurchase()


    }

    private fun startPurchase() {
        // Takes the single product id at selectedPlan; the array must hold at least selectedPlan +
        // 1 entries.
        val skuList = resources.getStringArray(R.array.app_product_ids)[selectedPlan]
        val selectedSkuDetail =
            ReaportsApp.billingRespository.skuDetails
                ?.firstOrNull { item -> item.sku == skuList }
        ReaportsApp.billingRespository.purchaseCallback = null
        ReaportsApp.billingRespository.launchBillingFlow(
            requireActivity(),
            selectedSkuDetail
        ) { responseCode, purchase ->

            if (responseCode == BillingClient.BillingResponseCode.OK) {
                // requireActivity throws once the fragment is detached, so isAdded and activity
                // are checked first. The host must be a BaseActivity for the cast to succeed.
                if (isAdded && activity != null && purchase != null) {
                    (requireActivity() as BaseActivity).verifyPurchase(purchase!!) { isVerified ->
                        if (isVerified) {
                            // The premium flag is stored before resultCallback runs, so a caller
                            // that reads AppPreferences from inside the callback already sees
                            // premium.
                            AppPreferences.get()
                                .putBoolean("FOLLOWSGOAPPISUSERPREMIUM", true)
                            resultCallback(true)
                            savePurchaseRecord(
                                "google",
                                selectedSkuDetail?.price,
                                true,
                                purchase.purchaseToken,
                                purchase.skus.first(),
                                purchase.orderId
                            )
                        } else {
                            // An unverified purchase is still recorded, with isVerified false, but
                            // it sets no flag and does not call resultCallback.
                            savePurchaseRecord(
                                "google",
                                selectedSkuDetail?.price,

                                false,
                                purchase.purchaseToken,
                                purchase.skus.first(),
                                purchase.orderId
                            )
                        }
                    }
                } else {
                    // Failures here are only logged to Crashlytics; the user gets no message.
                    FirebaseCrashlytics.getInstance()
                        .log("can not call purchase verification service")
                }
            } else {
                FirebaseCrashlytics.getInstance()
                    .log("can not call purchase verification service, responseCode:$responseCode")
            }
            // This runs for every response code, so the dialog also closes after a cancel or an
            // error. dismiss commits a fragment transaction, which throws once state is saved, so
            // it is skipped while the host is stopped.
            if (!isStateSaved && isAdded) {
                dismiss()
            }

        }
    }

    private fun savePurchaseRecord(
        serviceName: String,
        price: String?,
        isSuccessed: Boolean,
        purchaseToken: String,
        skuId: String,
        orderId: String
    ) {
        // The packet label comes from selectedPlan: 0 gives "1 week", 1 gives "1 Year", and any
        // other value gives "1 month".
        val purchaseMap = hashMapOf(
            "service" to serviceName,
            "packet" to (if (selectedPlan == 0) "1 week" else if (selectedPlan == 1) "1 Year" else "1 month"),

            "amount" to price,
            "userId" to BaseActivity.currentUser?.userId,
            "userName" to BaseActivity.currentUser?.userName,
            "isVerified" to isSuccessed,
            "purchaseToken" to purchaseToken,
            "skuId" to skuId,
            "orderId" to orderId
        )
        // set without merge replaces the whole document, which is keyed by the user id's string,
        // so each user keeps only their latest record in app_purchase.
        BaseActivity.firestore.collection("app_purchase")
            .document(BaseActivity.currentUser?.userId.toString())
            .set(purchaseMap).addOnCompleteListener {
                onSaveComplete(it)
            }

    }

    private fun onSaveComplete(task: Task<Void>) {
        // The result of the save is not handled.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle takes effect only if it is called before the dialog is created, which happens
        // after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
        val cookieManager = CookieManager.getInstance()
        // Clears every WebView cookie the app holds; the null callback means completion is not
        // awaited.
        cookieManager.removeAllCookies(null)
        isCancelable = true

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.followgofkapp_fragment_purchase_dialog, container, false)
        // Seven feature cards, each with count 0; only their title and icon reach the pages.
        val list = ArrayList<FollowerDataItemModel>()
        list.addAll(
            arrayOf(
                FollowerDataItemModel(
                    0,
                    getString(R.string.followgofkapp_purchase_dialog_close_ads),
                    R.drawable.ic_icon_remove_ads
                ),
                FollowerDataItemModel(
                    0,
                    getString(R.string.followgofkapp_purchase_dialog_secret_story_watch),
                    R.drawable.ic_icon_story_feature
                ),
                FollowerDataItemModel(
                    0,
                    getString(R.string.followgofkapp_purchase_dialog_discover_fans),
                    R.drawable.ic_icon_profile_view_feature
                ),
                FollowerDataItemModel(
                    0,
                    getString(R.string.followgofkapp_purchase_dialog_blocked_you_users),
                    R.drawable.ic_icon_blocked_feature
                ),
                FollowerDataItemModel(
                    0,
                    getString(R.string.followgofkapp_purchase_dialog_who_leave_follow),
                    R.drawable.ic_icon_unfollower_feature
                ),
                FollowerDataItemModel(
                    0,
                    getString(R.string.followgofkapp_purchase_dialog_detailede),
                    R.drawable.ic_icon_detailed_analytics_feature
                ),
                FollowerDataItemModel(
                    0,
                    getString(R.string.followgofkapp_purchase_dialog_unlimited_usage),
                    R.drawable.ic_icon_unlimited_access
                )
            )
        )
        // The adapter is tied to this fragment, so the page fragments go with the dialog.
        view.findViewById<ViewPager2>(R.id.followgofkapp_pager).adapter =
            PurchasePagerAdapter(this, list)
        // The indicator is bound to the same pager, so it shows one dot per feature card.
        view.findViewById<DotsIndicator>(R.id.purchase_list_indicator)
            .setViewPager2(view.findViewById(R.id.followgofkapp_pager))
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onCloseClick(it)
        }
        view.findViewById<TextView>(R.id.purchase_terms).apply {
            paintFlags = this.paintFlags.or(Paint.UNDERLINE_TEXT_FLAG)
        }
        view.findViewById<TextView>(R.id.purchase_privacy).apply {
            paintFlags = this.paintFlags.or(Paint.UNDERLINE_TEXT_FLAG)
        }
        view.findViewById<TextView>(R.id.purchase_terms).setOnClickListener {
            onTermsClick(it)
        }
        view.findViewById<TextView>(R.id.purchase_privacy).setOnClickListener {
            onPrivacyClick(it)
        }
        // The full id list, in the same order as the three price rows.
        val skuList = resources.getStringArray(R.array.app_product_ids).toList()
        // With premium already reported, the SKU details are read right away and the prices are
        // filled in on the UI thread.
        if (ReaportsApp.billingRespository.premium) {

            skuDetailsList =
                ReaportsApp.billingRespository.skuDetails
            if (activity != null)
                requireActivity().runOnUiThread {
                    showPrices(skuList, view)
                }

        } else {
            ReaportsApp.billingRespository.purchaseCallback = null
            // Otherwise the prices wait for the repository to call errorCallback. Any code other
            // than the two handled below leaves the spinner showing.
            ReaportsApp.billingRespository.errorCallback = {
                when (it) {
                    // OK here means the item is already owned, so the dialog switches to the
                    // premium-activated path rather than showing prices.
                    BillingClient.BillingResponseCode.OK -> {
                        if (activity != null)
                            requireActivity().runOnUiThread {
                                showPremiumActivated()
                            }
                    }
                    // ITEM_NOT_OWNED is the case where the plans are for sale, so the prices are
                    // filled in.
                    BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                        if (activity != null)
                            requireActivity().runOnUiThread {
                                updatePrices(skuList, view)
                            }
                    }
                    else -> {

                    }
                }

            }

        }
        view.findViewById<RelativeLayout>(R.id.rlWeekly).setOnClickListener {
            onWeeklyClick(it)
        }
        view.findViewById<RelativeLayout>(R.id.rlMonthly).setOnClickListener {
            onMonthlyClick(it)
        }
        view.findViewById<RelativeLayout>(R.id.rlYearly).setOnClickListener {
            onYearlyClick(it)
        }
        // The free-start row and the open-with-ad link are always hidden in this dialog.
        view.findViewById<RelativeLayout>(R.id.rlStartFree).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvOpenWithAd).visibility = View.GONE
        view.findViewById<RelativeLayout>(R.id.purchase).setOnClickListener {
            onPurchaseClick(it)
        }
        return view
    }

    /**
     * Marks the user premium locally, shows the owned message, and closes. Unlike a purchase, this
     * path does not call resultCallback.
     */
    private fun showPremiumActivated() {
        AppPreferences.get().putBoolean("FOLLOWSGOAPPISUSERPREMIUM", true)
        Toast.makeText(
            requireContext(),
            getString(R.string.followgofkapp_in_app_item_owned),
            Toast.LENGTH_LONG
        ).show()
        dismiss()
    }

    /**
     * Fills the rows like showPrices, but first refreshes skuDetailsList. If the second product
     * has no details, the !! throws inside the try and monthlyPrice2 keeps its previous text.
     */
    private fun updatePrices(skuList: List<String>, view: View) {
        skuDetailsList =
            ReaportsApp.billingRespository.skuDetails
        for (i in skuList.indices) {
            val skuDetails =
                ReaportsApp.billingRespository.skuDetails
                    ?.firstOrNull { item -> item.sku == skuList[i] }
            when (i) {
                0 -> {
                    view.findViewById<TextView>(R.id.tvPlanPrice1).text = skuDetails?.price
                }
                1 -> {
                    view.findViewById<TextView>(R.id.tvPlanPrice2).text = skuDetails?.price
                    try {
                        val monthlyPrice =
                            (skuDetails?.priceAmountMicros?.toFloat()!!.div(1000000)).div(12)
                        view.findViewById<TextView>(R.id.monthlyPrice2).text =
                            skuDetails.priceCurrencyCode + " " + String.format(
                                "%.1f",
                                monthlyPrice
                            )
                    } catch (e: Exception) {

                    }
                }
                2 -> {
                    view.findViewById<TextView>(R.id.tvPlanPrice3).text = skuDetails?.price

                }
            }

        }
        view.findViewById<LinearLayout>(R.id.llPrices).visibility = View.VISIBLE
        view.findViewById<ProgressBar>(R.id.plansProgress).visibility = View.GONE

    }

    /**
     * One page per feature item. Because the adapter is built on this fragment, the pages are
     * managed by the dialog's child fragment manager.
     */
    private inner class PurchasePagerAdapter(
        fa: Fragment,
        private val items: ArrayList<FollowerDataItemModel>
    ) :
        FragmentStateAdapter(fa) {
        override fun getItemCount(): Int {
            return items.size
        }

        override fun createFragment(position: Int): Fragment {
            // Each page gets its item through its arguments, which a page rebuilt by the system
            // keeps.
            return PurchaseItemFragment(items[position])
        }
    }

    /**
     * The no-argument constructor lets the system rebuild the page; the secondary constructor is
     * what puts the title and icon into its arguments.
     */
    class PurchaseItemFragment() : Fragment() {
        constructor(item: FollowerDataItemModel) : this() {
            arguments = Bundle().apply { putString("title", item.title); putInt("icon", item.icon) }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val view =
                inflater.inflate(R.layout.followgofkapp_item_purchase_layout, container, false)
            // requireArguments throws if the page was created without the item constructor.
            view.findViewById<ImageView>(R.id.followerItemImage).setImageResource(requireArguments().getInt("icon"))
            view.findViewById<TextView>(R.id.followerItemCount).text =
                requireArguments().getString("title")
            return view
        }
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so this is the point where it is stretched to fill the
        // screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }


}
