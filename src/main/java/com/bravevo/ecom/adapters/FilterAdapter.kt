/*
 * Lists brand names as checkboxes and keeps the set of checked names in the adapter. Each toggle
 * updates that set and reports its size, with the selected_brands label, to the registered
 * FilterAdapterListener. Because the state is not held in the views, it survives recycling.
 */
package com.bravevo.ecom.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R

class FilterAdapter(private val context: Context, private val brands: MutableList<String>) :
    RecyclerView.Adapter<FilterAdapter.FilterVH>() {

    interface FilterAdapterListener {
        fun setCheckedCount(count: Int, text: String)
    }

    private var listener: FilterAdapterListener? = null
    /**
     * Keyed by the brand string, so repeated names in brands share one checked state.
     */
    private val checkedBrands = mutableSetOf<String>()

    fun setFilterAdapterListener(listener: FilterAdapterListener) {
        this.listener = listener
    }

    override fun getItemCount() = brands.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FilterVH(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false) as CheckBox)

    override fun onBindViewHolder(holder: FilterVH, position: Int) {
        val brand = brands[position]
        with(holder.checkBox) {
            // Detach the old listener first: a recycled holder still carries the previous brand's
            // listener, and setting isChecked below would otherwise add or remove that other
            // brand.
            setOnCheckedChangeListener(null)
            text = brand
            isChecked = brand in checkedBrands
            setOnCheckedChangeListener { _, checked ->
                if (checked) checkedBrands.add(brand) else checkedBrands.remove(brand)
                // Fires on every user toggle; binding itself reports nothing.
                listener?.setCheckedCount(checkedBrands.size, context.getString(R.string.selected_brands))
            }
        }
    }

    class FilterVH(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)
}
