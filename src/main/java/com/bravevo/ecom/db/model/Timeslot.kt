/*
 * One delivery window on a date; available defaults to true.
 */
package com.bravevo.ecom.db.model

class Timeslot(
    var id: String? = null,
    var date: String? = null,
    var timeStart: String? = null,
    var timeEnd: String? = null,
    var available: Boolean = true
)
