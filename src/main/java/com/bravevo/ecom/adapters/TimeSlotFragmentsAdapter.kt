/*
 * Pages one TimeSlotFragment per DateTimeSlot, each built with the showOnly flag; setAll swaps the
 * list and refreshes the pager.
 */
package com.bravevo.ecom.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bravevo.ecom.activities.checkout.fragments.TimeSlotFragment
import com.bravevo.ecom.db.model.DateTimeSlot

class TimeSlotFragmentsAdapter(fm: FragmentManager, private val showOnly: Boolean, private var items: List<DateTimeSlot>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    fun setAll(items: List<DateTimeSlot>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int): Fragment = TimeSlotFragment.newInstance(items[position], showOnly)

    /**
     * POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged, so
     * fragments built for the old list are not kept after setAll.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE
}
