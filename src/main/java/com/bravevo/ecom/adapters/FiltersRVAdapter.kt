/*
 * Binds brand chips whose colours follow Brand.isSelected, flips that flag on click and hands the
 * current selection to one stored callback. The selection lives in the Brand objects themselves,
 * so it persists across rebinds and is cleared with deselectAll.
 */
package com.bravevo.ecom.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Brand
import com.mbh.hfradapter.HFRAdapter

/**
 * Brand chips that toggle [Brand.isSelected]; each change hands the selected brands to the selection function.
 * A null brand (products without one) is shown as unbranded and cannot be selected.
 */
open class FiltersRVAdapter : HFRAdapter<Brand, FiltersRVAdapter.BrandVH>() {

    /**
     * Single callback slot; a later setter call replaces the earlier one.
     */
    private var mSelectedFunc: ((List<Brand>) -> Unit)? = null

    /**
     * Recomputed from the item list on each read; null items fail the == true check and are left
     * out.
     */
    val selectedCampaignDiscount: List<Brand>
        get() = items.filter { it?.isSelected == true }

    fun setMBrandSelectedFunc(f: (List<Brand>) -> Unit) {
        mSelectedFunc = f
    }

    /**
     * Clears every flag and redraws, but does not call the selection callback.
     */
    fun deselectAll() {
        items.forEach { it?.isSelected = false }
        notifyDataSetChanged()
    }

    override fun layoutId(type: Int) = R.layout.item_filter_brand

    override fun viewHolder(view: View, type: Int) = BrandVH(view as TextView)

    override fun onBindItemViewHolder(holder: BrandVH, position: Int, type: Int) {
        val brand: Brand? = getItem(position)
        with(holder.chip) {
            text = brand?.name ?: context.getString(R.string.unbranded)
            val selected = brand?.isSelected == true
            setBackgroundColor(if (selected) Constants.FILTER_BG_SELECTED else Constants.FILTER_BG)
            setTextColor(if (selected) Constants.FILTER_IMAGE_SELECTED else Constants.FILTER_IMAGE)
            setOnClickListener {
                if (brand == null) return@setOnClickListener
                brand.isSelected = !brand.isSelected
                // The position is read when the click happens, so it matches the item even after
                // earlier rows moved.
                notifyItemChanged(holder.bindingAdapterPosition)
                // Runs after the flag is flipped, so the list passed on already includes or
                // excludes this brand.
                mSelectedFunc?.invoke(selectedCampaignDiscount)
            }
        }
    }

    class BrandVH(val chip: TextView) : RecyclerView.ViewHolder(chip)
}
