/*
 * One delivery day and its time slots, as used by the time slot adapters.
 */
package com.bravevo.ecom.db.model

class DateTimeSlot(var date: String? = null, var timeslots: List<Timeslot>? = null)
