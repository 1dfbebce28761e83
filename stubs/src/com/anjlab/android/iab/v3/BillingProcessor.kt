/*
 * Stand-in for the in-app billing library com.anjlab.android.iab.v3 (billing is not rebuilt here).
 * No store is reached and nothing can be bought: a product counts as purchased only when a test
 * itself adds it to testPurchases.
 */
package com.anjlab.android.iab.v3

import android.app.Activity
import android.content.Context
import android.content.Intent

class BillingProcessor(context: Context, licenseKey: String?, merchantId: String?, private val handler: IBillingHandler?) {

    interface IBillingHandler {
        fun onProductPurchased(productId: String, details: TransactionDetails?)
        fun onPurchaseHistoryRestored()
        fun onBillingError(errorCode: Int, error: Throwable?)
        fun onBillingInitialized()
    }

    fun isPurchased(productId: String): Boolean = productId in testPurchases

    /** Buys nothing: the handler hears that billing is unavailable. */
    fun purchase(activity: Activity, productId: String): Boolean {
        handler?.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null)
        return false
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    fun release() {}

    companion object {
        const val BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3

        /** Products that a test has marked as purchased; nothing else adds to it. */
        val testPurchases = mutableSetOf<String>()
    }
}
