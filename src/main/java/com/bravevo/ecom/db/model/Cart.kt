/*
 * Cart record holding the ids of guest, customer, addresses, carrier, currency and coupon as
 * nullable strings.
 */
package com.bravevo.ecom.db.model

class Cart {
    var id: String? = null
    var idGuest: String? = null
    var idAddressDelivery: String? = null
    var idCarrier: String? = null
    var idCurrency: String? = null
    var idAddressInvoice: String? = null
    var idCustomer: String? = null
    var idUserCoupon: String? = null
}
