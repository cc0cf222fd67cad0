package com.bravevo.ecom.activities.order

import android.content.Context
import android.content.Intent

/**
 * An order from the order history or a rating link; shown like the order summary.
 */
class OrderDetailsActivity : OrderSummaryActivity() {

    companion object {
        fun start(context: Context, @Suppress("UNUSED_PARAMETER") referenceNo: String?, orderIdOrRatingLink: String) {
            context.startActivity(Intent(context, OrderDetailsActivity::class.java).putExtra(KEY_ORDER_ID, orderIdOrRatingLink))
        }
    }
}
