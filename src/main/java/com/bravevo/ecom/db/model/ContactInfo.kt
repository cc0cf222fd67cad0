/*
 * Read-only contact details, all nullable, including address, phone numbers, mersis and kep.
 */
package com.bravevo.ecom.db.model

class ContactInfo(
    val address: String? = null,
    val title: String? = null,
    val tradeIdentity: String? = null,
    val phone: String? = null,
    val mersis: String? = null,
    val kep: String? = null,
    val callCenterPhone: String? = null
)
