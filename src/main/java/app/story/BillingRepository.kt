/*
 * Wraps the Play billing client in one shared instance that connects, loads subscription details
 * and owned purchases, acknowledges them and records premium status in AppPreferences. initialize
 * checks Play services, stores the status callback and builds the client. A successful setup
 * launches a coroutine that queries subscription details and then owned purchases. Both that query
 * and live purchase updates end in handlePurchase, which writes the premium flag, reports through
 * errorCallback and the one-shot purchaseCallback, then acknowledges new purchases.
 * launchBillingFlow only acts after initialize has built a ready client.
 */
package app.story

import android.app.Activity
import android.app.Application
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.querySkuDetails
import com.eldedor.app.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import core.AppPreferences

class BillingRepository private constructor(private val application: Application) : PurchasesUpdatedListener,
    BillingClientStateListener {
    /**
     * Assigned only in startConnection, so connectIfNotReady and the query methods throw if
     * reached before initialize succeeds; launchBillingFlow checks isInitialized first.
     */
    private lateinit var playStoreBillingClient: BillingClient
    private val productIds =
        application.resources.getStringArray(R.array.app_product_ids).toList()

    /**
     * Replaced only when a details query returns OK with a non-null list, so a failed query keeps
     * the previous value.
     */
    var skuDetails: List<SkuDetails>? = null
    /**
     * Holds only PURCHASED entries from the last non-empty handlePurchase; an empty result does
     * not clear it.
     */
    var purchases: List<Purchase>? = null
    /**
     * One-shot: set by launchBillingFlow and set back to null after it is invoked or when a
     * purchase update ends in failure.
     */
    var purchaseCallback: ((Int, Purchase?) -> Unit)? = null
    /**
     * Receives every status, OK included, not only errors.
     */
    var errorCallback: ((Int) -> Unit)? = null
    /**
     * Set to true at the end of every queryPurchasesAsync call, whether or not a purchase was
     * found.
     */
    var premium = false

    companion object {
        @Volatile private var INSTANCE: BillingRepository? = null

        fun getInstance(application: Application) =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingRepository(application).also { INSTANCE = it }
            }
    }

    /**
     * Returns true only when a connection attempt was started. If already connected, it reports OK
     * when purchases are cached, otherwise ITEM_NOT_OWNED.
     */
    private fun connectIfNotReady(): Boolean {
        return if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            true
        } else if (purchases != null) {
            errorCallback?.invoke(BillingClient.BillingResponseCode.OK)
            false
        } else {
            errorCallback?.invoke(BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
            false
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        Log.i("BillingRepository", "responseCode:" + billingResult.responseCode)
        when (billingResult.responseCode) {
            // Reconnects and drops the pending callback without invoking it.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectIfNotReady()
                purchaseCallback = null
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Toast.makeText(
                    application,
                    application.getString(R.string.followgofkapp_purchase_error),
                    Toast.LENGTH_LONG
                ).show()
                purchaseCallback = null
            }
            BillingClient.BillingResponseCode.OK -> {
                // An OK result with a null list does nothing and leaves purchaseCallback set.
                if (list != null) {
                    // Copies the list into a set of its own before handing it to the coroutine.
                    val mutablePurchases = HashSet<Purchase>()
                    mutablePurchases.addAll(list)
                    GlobalScope.launch {
                        handlePurchase(mutablePurchases)
                    }
                }
            }
            // Re-reads owned subscriptions to refresh the premium flag. The callback is cleared
            // here before the coroutine runs, so the re-query never invokes it.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                GlobalScope.launch {
                    queryPurchasesAsync()
                }
                purchaseCallback = null
            }
            else -> {
                Log.i("BillingRepository", billingResult.debugMessage)
                purchaseCallback = null
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Inside one coroutine the suspend calls run in order, so details are loaded
                // before purchases are handled.
                GlobalScope.launch {
                    val skuList = application.resources.getStringArray(R.array.app_product_ids).toList()
                    querySkuDetailsAsync(BillingClient.SkuType.SUBS, skuList)
                    queryPurchasesAsync()
                }
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                errorCallback?.invoke(responseCode)
            }
            // Nothing to do here; onBillingServiceDisconnected handles reconnecting.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
            }
            else -> {
                errorCallback?.invoke(responseCode)
            }
        }
    }

    /**
     * Called from both live updates and queries. Pending purchases count as not owned.
     */
    private suspend fun handlePurchase(purchases: HashSet<Purchase>) {
        val validPurchases = ArrayList<Purchase>()
        for (purchase in purchases) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                validPurchases.add(purchase)
            }
        }

        // Any PURCHASED entry grants premium, and the first one is passed to the callback.
        if (validPurchases.isNotEmpty()) {
            AppPreferences.get().putBoolean("FOLLOWSGOAPPISUSERPREMIUM", true)
            this.purchases = validPurchases
            errorCallback?.invoke(BillingClient.BillingResponseCode.OK)
            purchaseCallback?.invoke(BillingClient.BillingResponseCode.OK, validPurchases.first())
            purchaseCallback = null
        } else {
            // Without a purchase, premium stays on only while the one-day free period (1440 minutes) lasts.
            try {
                val isOneDayFree =
                    AppPreferences.get().getBoolean("isOneDayFree", false)
                val oneDayFreeStartDate =
                    AppPreferences.get().getLong("OneDayFreeStartDate", 0L) ?: 0L
                val currentTime = Date().time
                // Example: a start 90 minutes ago gives 5,400,000 ms / 60,000 = 90, which is under
                // 1440, so premium stays on. With the default start of 0 the difference is huge,
                // so premium is cleared.
                val differenceInMinutes = (currentTime - oneDayFreeStartDate) / (1000 * 60)
                if (isOneDayFree && differenceInMinutes < 1440L) {
                    AppPreferences.get().putBoolean("FOLLOWSGOAPPISUSERPREMIUM", true)
                } else {
                    AppPreferences.get().putBoolean("isOneDayFree", false)
                    AppPreferences.get().putBoolean("FOLLOWSGOAPPISUSERPREMIUM", false)
                }
            } catch (e: Exception) {
                AppPreferences.get().putBoolean("FOLLOWSGOAPPISUSERPREMIUM", false)
            }

            errorCallback?.invoke(BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
            purchaseCallback?.invoke(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, null)
            purchaseCallback = null
        }

        // Acknowledging runs after the callbacks, so callers hear the result first. The
        // acknowledge result is not checked.
        for (purchase in purchases) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                    withContext(Dispatchers.IO) {
                        playStoreBillingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
                    }
                }
            }
        }

    }

    /**
     * Tries to reconnect right away with the same listener.
     */
    override fun onBillingServiceDisconnected() {
        connectIfNotReady()
    }

    /**
     * onComplete becomes errorCallback only when Play services report SUCCESS; later status codes
     * then arrive through it.
     */
    fun initialize(onComplete: (Int) -> Unit) {
        val googleApiAvailability = GoogleApiAvailability.getInstance()

        if (googleApiAvailability.isGooglePlayServicesAvailable(application) == ConnectionResult.SUCCESS) {
            errorCallback = onComplete
            startConnection()
        } else {
            errorCallback?.invoke(-1)
        }
    }

    /**
     * A new client is built on every call, replacing any earlier one.
     */
    private fun startConnection() {
        playStoreBillingClient = BillingClient.newBuilder(application.applicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        connectIfNotReady()
    }

    private suspend fun queryPurchasesAsync() {
        val purchasesResult = HashSet<Purchase>()
        // Reads subscriptions the client already knows about. A null list leaves the set empty,
        // which leads into the free-period branch of handlePurchase.
        val result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS)
        result.purchasesList?.apply { purchasesResult.addAll(this) }
        handlePurchase(purchasesResult)
        premium = true
    }

    private suspend fun querySkuDetailsAsync(
        @SkuType skuType: String,
        skuList: List<String>
    ) {
        val params = SkuDetailsParams.newBuilder().apply {
            setSkusList(skuList).setType(skuType)
        }
        // The network query runs on the IO dispatcher and suspends until the result returns.
        val skuDetailsResult: SkuDetailsResult = withContext(Dispatchers.IO) {
            playStoreBillingClient.querySkuDetails(params.build())
        }
        Log.i("BillingRepository", "sku list responseCode:" + skuDetailsResult.billingResult.responseCode)
        Log.i("BillingRepository", "sku list size:" + skuDetailsResult.skuDetailsList?.size)
        // Both an OK code and a list are required before replacing the cached details.
        if (skuDetailsResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsResult.skuDetailsList != null) {
            skuDetails = skuDetailsResult.skuDetailsList
        }
    }

    fun launchBillingFlow(
        activity: Activity?,
        details: SkuDetails?,
        onPurchaseCompleted: (Int, Purchase?) -> Unit
    ) {
        if (details != null && activity != null) {
            // The callback is stored before the readiness checks. If the client is not ready, no
            // flow starts and the callback stays until a later result clears it.
            purchaseCallback = onPurchaseCompleted
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(details)
                .build()

            if (::playStoreBillingClient.isInitialized) {
                if (playStoreBillingClient.isReady) {
                    playStoreBillingClient.launchBillingFlow(activity, flowParams)
                }
            }
        }
    }
}
