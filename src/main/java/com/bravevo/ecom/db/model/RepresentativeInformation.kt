/*
 * Name and phone of a representative.
 */
package com.bravevo.ecom.db.model

class RepresentativeInformation(var representativeName: String? = null, var representativePhone: String? = null)
