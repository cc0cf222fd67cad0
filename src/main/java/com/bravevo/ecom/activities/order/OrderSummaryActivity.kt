/*
 * Hosts OrderSummaryFragment for the order id passed in the intent extra; OrderDetailsActivity
 * subclasses it to reuse the same layout and setup.
 */
package com.bravevo.ecom.activities.order

import android.content.Context
import android.content.Intent
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity

open class OrderSummaryActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.activity_order_summary

    override fun initData() {
        super.initData()
        // The fragment is added only when the container is empty, so after a configuration change
        // the restored fragment is kept rather than replaced and reloaded. A missing extra becomes
        // an empty id.
        if (supportFragmentManager.findFragmentById(R.id.fl_orderSummary) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_orderSummary, OrderSummaryFragment.newInstance(intent.getStringExtra(KEY_ORDER_ID) ?: ""))
                .commit()
        }
    }

    companion object {
        internal const val KEY_ORDER_ID = "orderId"

        fun start(context: Context, orderId: String) {
            context.startActivity(Intent(context, OrderSummaryActivity::class.java).putExtra(KEY_ORDER_ID, orderId))
        }
    }
}
