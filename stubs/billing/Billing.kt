/*
 * Stand-in for Play Billing, which binds to the store app that this host lacks. It holds the
 * members that the app calls. It connects at once and answers unpaid: no purchases, and a
 * purchase flow that the store can't run. Its SKU details are built from the product ids that the
 * app asks for. Only a test's own call to BillingClient.grantPurchase may give it a purchase.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingResult(val responseCode: Int, val debugMessage: String = "")

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

class Purchase(sku: String, val purchaseToken: String, val orderId: String) {
    val skus = arrayListOf(sku)
    /**
     * Every purchase here reports PURCHASED, where Play Billing can also report PENDING.
     */
    val purchaseState = PurchaseState.PURCHASED
    var isAcknowledged = false

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?)
}

/** A plan as the store would describe it; the stand-in prices each plan by its place in the list. */
class SkuDetails(val sku: String, val type: String, index: Int) {
    val priceAmountMicros = (index + 1) * 4_990_000L
    val priceCurrencyCode = "USD"
    val price = "$" + String.format(java.util.Locale.US, "%.2f", priceAmountMicros / 1_000_000.0)
    val title = sku
    val description = sku
}

class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

class SkuDetailsParams(val skusList: List<String>, val skuType: String) {
    class Builder {
        private var skus: List<String> = emptyList()
        private var type = BillingClient.SkuType.SUBS
        fun setSkusList(list: List<String>) = apply { skus = list }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails?) {
    class Builder {
        private var details: SkuDetails? = null
        fun setSkuDetails(details: SkuDetails) = apply { this.details = details }
        fun build() = BillingFlowParams(details)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams(val purchaseToken: String?) {
    class Builder {
        private var token: String? = null
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    var isReady = false
        private set

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class SkuType {
        companion object {
            const val INAPP = "inapp"
            const val SUBS = "subs"
        }
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener)
    }

    fun startConnection(listener: BillingClientStateListener) {
        Handler(Looper.getMainLooper()).post {
            isReady = true
            listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
        }
    }

    /**
     * The SKU type is ignored: every granted purchase is returned, whatever type is asked.
     */
    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(BillingResult(BillingResponseCode.OK), granted.toList())

    fun querySkuDetails(params: SkuDetailsParams) = SkuDetailsResult(BillingResult(BillingResponseCode.OK),
        params.skusList.mapIndexed { i, sku -> SkuDetails(sku, params.skuType, i) })

    /**
     * Returns its result directly, where Play Billing's own method answers through a listener.
     */
    fun acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
        granted.filter { it.purchaseToken == params.purchaseToken }.forEach { it.isAcknowledged = true }
        return BillingResult(BillingResponseCode.OK)
    }

    /** There is no store here to take a payment. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val result = BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No store on this device")
        Handler(Looper.getMainLooper()).post { listener?.onPurchasesUpdated(result, null) }
        return result
    }

    companion object {
        private val granted = ArrayList<Purchase>()

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)

        /** For tests only: the store holds a purchase of this plan from now on. */
        fun grantPurchase(sku: String) {
            granted.add(Purchase(sku, "token-$sku", "order-$sku"))
        }

        /** For tests only: the store forgets the purchases that tests gave it. */
        fun clearPurchases() = granted.clear()
    }
}
