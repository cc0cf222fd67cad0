/*
 * Holds the name of one payment provider.
 */
package com.bravevo.ecom.db.model

class PaymentProviders(var name: String? = null)
