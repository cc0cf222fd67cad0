/*
 * newInstance stores one DateTimeSlot as Gson JSON in the arguments and onCreateView decodes it,
 * so the day is rebuilt when the fragment is recreated. The inflated RecyclerView is the whole
 * view, with one TextView row per slot from the private adapter. Rows of unavailable slots are
 * disabled, and a tap reaches the activity only if the activity implements the listener interface.
 */
package com.bravevo.ecom.activities.checkout.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.DateTimeSlot
import com.bravevo.ecom.db.model.Timeslot
import com.google.gson.Gson

/**
 * The time slots of one day. Tapping an available slot tells the hosting activity, unless the list is only shown.
 */
class TimeSlotFragment : Fragment() {

    interface OnTimeslotListFragmentInteractionListener {
        fun onTimeslotListFragmentInteraction(item: Timeslot)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws when the fragment was made without its arguments, as newInstance
        // always sets them.
        val day = Gson().fromJson(requireArguments().getString(ARG_DAY), DateTimeSlot::class.java)
        val showOnly = requireArguments().getBoolean(ARG_SHOW_ONLY)
        // The layout's root must be a RecyclerView, or this cast throws.
        val list = inflater.inflate(R.layout.fragment_time_slot, container, false) as RecyclerView
        list.layoutManager = LinearLayoutManager(context)
        // A day with null timeslots shows an empty list.
        list.adapter = SlotAdapter(day.timeslots.orEmpty(), showOnly)
        return list
    }

    private inner class SlotAdapter(private val slots: List<Timeslot>, private val showOnly: Boolean) :
        RecyclerView.Adapter<SlotVH>() {

        override fun getItemCount() = slots.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            SlotVH(LayoutInflater.from(parent.context).inflate(R.layout.item_timeslot, parent, false) as TextView)

        override fun onBindViewHolder(holder: SlotVH, position: Int) {
            val slot = slots[position]
            with(holder.slot) {
                // A slot with timeStart "09:00" and timeEnd "12:00" reads "09:00 - 12:00".
                text = "${slot.timeStart} - ${slot.timeEnd}"
                isEnabled = slot.available
                setOnClickListener {
                    // The activity is cast with as?, so a host that does not implement the
                    // listener gets no callback and nothing throws.
                    if (!showOnly && slot.available) (activity as? OnTimeslotListFragmentInteractionListener)?.onTimeslotListFragmentInteraction(slot)
                }
            }
        }
    }

    /**
     * Keeps the row's TextView typed so binding needs no lookup.
     */
    private class SlotVH(val slot: TextView) : RecyclerView.ViewHolder(slot)

    companion object {
        private const val ARG_DAY = "day"
        private const val ARG_SHOW_ONLY = "showOnly"

        fun newInstance(day: DateTimeSlot, showOnly: Boolean) = TimeSlotFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_DAY, Gson().toJson(day))
                putBoolean(ARG_SHOW_ONLY, showOnly)
            }
        }
    }
}
