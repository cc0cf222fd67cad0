/*
 * Carrier data with the two type codes that count as supported.
 */
package com.bravevo.ecom.db.model

class Carrier(
    val id: String? = null,
    val type: Int? = null,
    val name: String? = null,
    val image: String? = null
) {
    companion object {
        const val TYPE_ADDRESS_DELIVERY = 1
        const val TYPE_COME_AND_TAKE = 2

        /**
         * A null type, or any other value, is unsupported.
         */
        fun isSupportedType(carrier: Carrier): Boolean =
            carrier.type == TYPE_ADDRESS_DELIVERY || carrier.type == TYPE_COME_AND_TAKE
    }
}
