/*
 * Shows addresses in a list and hands each row's gestures to three optional callbacks. The
 * more-options button, a tap and a long press each pass the address and its index to their own
 * function; unset callbacks are skipped.
 */
package com.bravevo.ecom.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.ui.widget.AddressView
import com.mbh.hfradapter.HFRAdapter

class AddressAdapter : HFRAdapter<CAddress, AddressAdapter.AddressVH>() {

    var onMoreOptionsFunc: ((CAddress, Int) -> Unit)? = null
    var onMoreOptionsDeleteFunc: ((CAddress, Int) -> Unit)? = null
    var onMoreOptionsEditFunc: ((CAddress, Int) -> Unit)? = null

    override fun layoutId(type: Int) = R.layout.item_address

    override fun onCreateItemFillWidth() = true

    override fun viewHolder(view: View, type: Int) = AddressVH(view as AddressView)

    override fun onBindItemViewHolder(holder: AddressVH, position: Int, type: Int) {
        val address = getItem(position)
        // The index is looked up at click time, not taken from the bound position, so it follows
        // later list changes; indexOf gives -1 if the address is gone.
        val call = { func: ((CAddress, Int) -> Unit)? -> func?.invoke(address, items.indexOf(address)) }
        with(holder.addressView) {
            setAddress(address)
            setMoreOptionClickListener { call(onMoreOptionsFunc) }
            setOnClickListener { call(onMoreOptionsEditFunc) }
            // Returning true consumes the long press, so it doesn't also count as a tap.
            setOnLongClickListener { call(onMoreOptionsDeleteFunc); true }
        }
    }

    class AddressVH(val addressView: AddressView) : RecyclerView.ViewHolder(addressView)
}
