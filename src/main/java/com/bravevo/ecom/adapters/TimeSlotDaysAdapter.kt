/*
 * Shows one text row per DateTimeSlot day, colours the selected one and forwards clicks, with
 * their position, to a stored listener. Setting items, selectedIndex or loading each triggers a
 * full refresh. Days only appear once items is set and loading is cleared.
 */
package com.bravevo.ecom.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.DateTimeSlot
import com.bravevo.ecom.utils.DateUtils

/**
 * The delivery days; the one at [selectedIndex] is highlighted. Shows no day while [loading].
 */
class TimeSlotDaysAdapter : RecyclerView.Adapter<TimeSlotDaysAdapter.DayVH>() {

    var items: List<DateTimeSlot> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Not checked against items: an index outside the list leaves no day in the primary colour.
     */
    var selectedIndex = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var loading = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var onItemClicked: ((View, Int) -> Unit)? = null

    fun setOnItemClickedListener(listener: (View, Int) -> Unit) {
        onItemClicked = listener
    }

    /**
     * While loading is true the list reports no rows even if items is filled, so nothing binds
     * until loading is cleared.
     */
    override fun getItemCount() = if (loading) 0 else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DayVH(LayoutInflater.from(parent.context).inflate(R.layout.item_timeslot_day, parent, false) as TextView)

    override fun onBindViewHolder(holder: DayVH, position: Int) {
        with(holder.day) {
            text = DateUtils.serverFormattedDate(items[position].date)
            setTextColor(ContextCompat.getColor(context, if (position == selectedIndex) R.color.colorPrimary else R.color.toolbar_tint_color))
            // Clicking does not change selectedIndex; only the listener can do that, using the
            // position read at click time.
            setOnClickListener { onItemClicked?.invoke(it, holder.bindingAdapterPosition) }
        }
    }

    class DayVH(val day: TextView) : RecyclerView.ViewHolder(day)
}
