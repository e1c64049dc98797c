/* Stand-in for Play Billing's suspend forms (see Billing.kt). */
package com.android.billingclient.api

/**
 * Never suspends; it answers at once.
 */
suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult = querySkuDetails(params)

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult = acknowledgePurchase(params)
