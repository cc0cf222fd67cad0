/*
 * Lays out menu buttons as a horizontal list of columns, where each column is a vertical
 * LinearLayout of rows cells and each adapter position is one column. Items fill column by column
 * at index position * rows + row. The three subclasses fix the column and row counts, and only the
 * four-column, one-row one takes a typeface.
 */
package com.bravevo.ecom.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.ImagedButtonItem
import com.bravevo.ecom.ui.extension.setHidden

/**
 * A horizontal menu: each page shows [columns] columns of [rows] items, every column is one adapter position.
 */
abstract class BottomMenuAdapter(
    private val items: List<ImagedButtonItem>,
    private val columns: Int,
    private val rows: Int,
    private val typeface: Typeface? = null
) : RecyclerView.Adapter<BottomMenuAdapter.ColumnVH>() {

    class ColumnVH(val column: LinearLayout) : RecyclerView.ViewHolder(column)

    /**
     * Ceiling division: 7 items in 2 rows give (7 + 2 - 1) / 2 = 4 columns, with one empty cell in
     * the last column.
     */
    override fun getItemCount() = (items.size + rows - 1) / rows

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColumnVH {
        val column = LinearLayout(parent.context)
        column.orientation = LinearLayout.VERTICAL
        // The width is fixed at creation as the parent's measured width divided by columns; for
        // example, 1080 px and 4 columns give 270 px per column.
        column.layoutParams = RecyclerView.LayoutParams(parent.measuredWidth / columns, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Inflating with the column as root attaches each cell to it, so the child index equals
        // the row index in onBindViewHolder.
        repeat(rows) { LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_menu, column) }
        return ColumnVH(column)
    }

    override fun onBindViewHolder(holder: ColumnVH, position: Int) {
        for (row in 0 until rows) {
            val cell = holder.column.getChildAt(row)
            val item = items.getOrNull(position * rows + row)
            // Missing cells in the last column are made INVISIBLE rather than GONE, so they keep
            // their space and the rows stay aligned.
            cell.visibility = if (item == null) View.INVISIBLE else View.VISIBLE
            if (item == null) continue
            cell.findViewById<ImageView>(R.id.iv_bottomMenuIcon).setImageResource(item.icon)
            val title = cell.findViewById<TextView>(R.id.tv_bottomMenuTitle)
            // A title of 0 means there is no text resource, and the title view is hidden.
            title.setHidden(item.title == 0)
            if (item.title != 0) title.setText(item.title)
            typeface?.let { title.typeface = it }
            // The listener is set again on every bind because holders are recycled across columns.
            cell.setOnClickListener { item.onClick(it) }
        }
    }
}

class BottomMenu4InRowAdapter(items: List<ImagedButtonItem>, typeface: Typeface? = null) : BottomMenuAdapter(items, 4, 1, typeface)

class BottomMenu3InRowAdapter(items: List<ImagedButtonItem>) : BottomMenuAdapter(items, 3, 1)

class BottomMenu4In2RowAdapter(items: List<ImagedButtonItem>) : BottomMenuAdapter(items, 4, 2)
