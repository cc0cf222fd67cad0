/*
 * Renders sections, each a title over a grid of checkboxes built from its TitledRecyclerObject
 * list. Checkbox changes are written straight into those objects, so getSelectedObjects reads the
 * choices from the model rather than from the views.
 */
package com.bravevo.ecom.adapters

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.GridLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.ui.widget.TitledRecyclerObject
import com.mbh.hfradapter.HFRAdapter

/**
 * A section title and the objects shown under it; the adapter writes isChecked into the entries of
 * this list.
 */
class TitledRVListItem(val title: String, val items: MutableList<TitledRecyclerObject>)

/**
 * One section per item: its title over a grid of checkable objects.
 */
class TitledRVAdapter : HFRAdapter<TitledRVListItem, TitledRVAdapter.SectionVH>() {

    /**
     * section is an index into the adapter's item list; only objects with isChecked true are
     * returned.
     */
    fun getSelectedObjects(section: Int): List<TitledRecyclerObject> = getItem(section).items.filter { it.isChecked }

    override fun layoutId(type: Int) = R.layout.item_titled_rv

    override fun onCreateItemFillWidth() = true

    override fun viewHolder(view: View, type: Int) = SectionVH(view)

    override fun onBindItemViewHolder(holder: SectionVH, position: Int, type: Int) {
        val section = getItem(position)
        holder.tv_titledRvTitle.text = section.title
        // Holders are recycled, so the grid is emptied before this section's boxes are added;
        // without this, boxes from earlier sections would pile up.
        holder.gl_titledRvObjects.removeAllViews()
        section.items.forEach { obj ->
            val box = LayoutInflater.from(holder.itemView.context)
                .inflate(R.layout.item_titled_object, holder.gl_titledRvObjects, false) as CheckBox
            box.text = obj.title
            box.isChecked = obj.isChecked
            // Attached after isChecked is set, so binding does not write back; every bind inflates
            // fresh boxes, so no old listener remains.
            box.setOnCheckedChangeListener { _, checked -> obj.isChecked = checked }
            holder.gl_titledRvObjects.addView(box)
        }
    }

    class SectionVH(view: View) : RecyclerView.ViewHolder(view) {
        val tv_titledRvTitle: TextView = view.findViewById(R.id.tv_titledRvTitle)
        val gl_titledRvObjects: GridLayout = view.findViewById(R.id.gl_titledRvObjects)
    }
}
