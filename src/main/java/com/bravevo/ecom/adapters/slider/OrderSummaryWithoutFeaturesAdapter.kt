/*
 * Binds the products of an order summary to rows with image, name and a line showing quantity
 * times unit price; it has no click handling.
 */
package com.bravevo.ecom.adapters.slider

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.utils.ImageLoader
import com.mbh.hfradapter.HFRAdapter

class OrderSummaryWithoutFeaturesAdapter(private val context: Context) :
    HFRAdapter<Product, OrderSummaryWithoutFeaturesAdapter.OrderProductVH>() {

    override fun layoutId(type: Int) = R.layout.item_order_product

    override fun viewHolder(view: View, type: Int) = OrderProductVH(view)

    override fun onBindItemViewHolder(holder: OrderProductVH, position: Int, type: Int) {
        val product = getItem(position)
        with(holder) {
            ImageLoader.loadImage(context, iv_orderProductImage, product.image)
            tv_orderProductName.text = product.name
            // Quantity loses trailing zeros and the price keeps two decimals: quantity 2.0 at 3.5
            // reads 2 x 3.50 followed by the currency; a null price shows 0.00.
            tv_orderProductQuantity.text = "%s x %.2f %s".format(product.quantity.toBigDecimal().stripTrailingZeros().toPlainString(), product.getPrice() ?: 0f, Constants.CURRENT_CURRENCY)
        }
    }

    class OrderProductVH(view: View) : RecyclerView.ViewHolder(view) {
        val iv_orderProductImage: ImageView = view.findViewById(R.id.iv_orderProductImage)
        val tv_orderProductName: TextView = view.findViewById(R.id.tv_orderProductName)
        val tv_orderProductQuantity: TextView = view.findViewById(R.id.tv_orderProductQuantity)
    }
}
