/*
 * Binds each Order from the adapter's item list to an item_order row with its reference number,
 * delivery date, total and status.
 */
package com.bravevo.ecom.adapters

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.utils.DateUtils
import com.mbh.hfradapter.HFRAdapter

/**
 * The context is only used to resolve the order_number format string.
 */
class EOrderAdapter(private val context: Context) : HFRAdapter<Order, EOrderAdapter.OrderVH>() {

    override fun layoutId(type: Int) = R.layout.item_order

    override fun onCreateItemFillWidth() = true

    override fun viewHolder(view: View, type: Int) = OrderVH(view)

    override fun onBindItemViewHolder(holder: OrderVH, position: Int, type: Int) {
        val order = getItem(position)
        with(holder) {
            tv_orderNumber.text = context.getString(R.string.order_number, order.referenceNo)
            // take(10) keeps the first ten characters of the server timestamp before formatting; a
            // null deliveryDate stays null and is passed to serverFormattedDate as is.
            tv_orderDeliveryDate.text = DateUtils.serverFormattedDate(order.deliveryDate?.take(10))
            // A missing total shows as zero, formatted with two decimals and the current currency,
            // so 12.5 becomes 12.50 followed by the currency, using the default locale's decimal
            // separator.
            tv_orderTotal.text = "%.2f %s".format(order.total ?: 0f, Constants.CURRENT_CURRENCY)
            tv_orderStatus.text = order.status
        }
    }

    class OrderVH(view: View) : RecyclerView.ViewHolder(view) {
        val tv_orderNumber: TextView = view.findViewById(R.id.tv_orderNumber)
        val tv_orderDeliveryDate: TextView = view.findViewById(R.id.tv_orderDeliveryDate)
        val tv_orderTotal: TextView = view.findViewById(R.id.tv_orderTotal)
        val tv_orderStatus: TextView = view.findViewById(R.id.tv_orderStatus)
    }
}
