/*
 * Shows a mixed list of CouponItem and CartDiscounts entries in one row layout, with inactive
 * coupons dimmed. Clicks are routed by item type: an active coupon goes to ItemClickListener with
 * its id and a display name, and a cart discount goes to mApplyCampaignFunc. Nothing is called
 * when the list is opened from the account menu.
 */
package com.bravevo.ecom.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.CartDiscounts
import com.bravevo.ecom.db.model.CouponItem
import com.bravevo.ecom.ui.extension.setHidden
import com.mbh.hfradapter.HFRAdapter

/**
 * Lists coupons and cart discounts. Opened from the account menu ([isComingFromMyAccount]) the list is read-only.
 */
class CouponRVAdapter(private val isComingFromMyAccount: Boolean?) : HFRAdapter<Any, CouponRVAdapter.CouponVH>() {

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int, couponId: String, title: String)
    }

    interface CouponAdapterListener {
        fun onCouponClicked()
    }

    private var clickListener: ItemClickListener? = null
    private var couponAdapterListener: CouponAdapterListener? = null
    /**
     * Set by the owner; while it is null, taps on cart discounts do nothing.
     */
    var mApplyCampaignFunc: ((CartDiscounts) -> Unit)? = null

    fun setClickListener(listener: ItemClickListener) {
        clickListener = listener
    }

    fun setCouponAdapterListener(listener: CouponAdapterListener) {
        couponAdapterListener = listener
    }

    override fun layoutId(type: Int) = R.layout.item_coupon

    override fun onCreateItemFillWidth() = true

    override fun viewHolder(view: View, type: Int) = CouponVH(view)

    override fun onBindItemViewHolder(holder: CouponVH, position: Int, type: Int) {
        val item = getItem(position)
        if (item is CouponItem) holder.bind(item.name, item.label, item.amount, item.couponIsActive == true)
        // Cart discounts have no second label and always show as active.
        if (item is CartDiscounts) holder.bind(item.label, null, item.amount, true)
        holder.itemView.setOnClickListener { view ->
            if (isComingFromMyAccount == true) return@setOnClickListener
            if (item is CouponItem && item.couponIsActive == true) {
                // The position is looked up again with indexOf instead of using the bound
                // position. The title falls back from name to label to an empty string.
                clickListener?.onItemClick(view, items.indexOf(item), item.id ?: "", item.name ?: item.label ?: "")
            }
            if (item is CartDiscounts) mApplyCampaignFunc?.invoke(item)
        }
    }

    class CouponVH(view: View) : RecyclerView.ViewHolder(view) {
        private val tv_couponName: TextView = view.findViewById(R.id.tv_couponName)
        private val tv_couponLabel: TextView = view.findViewById(R.id.tv_couponLabel)
        private val tv_couponAmount: TextView = view.findViewById(R.id.tv_couponAmount)

        fun bind(name: String?, label: String?, amount: Float?, active: Boolean) {
            tv_couponName.text = name
            tv_couponLabel.text = label
            tv_couponLabel.setHidden(label.isNullOrEmpty())
            // Always shows two decimals followed by the currency, for example 5.0 as "5.00" plus
            // the currency; a null amount shows as 0.00.
            tv_couponAmount.text = "%.2f %s".format(amount ?: 0f, Constants.CURRENT_CURRENCY)
            // Inactive coupons are drawn at 40% opacity, and the click listener also ignores them.
            itemView.alpha = if (active) 1f else 0.4f
        }
    }
}
