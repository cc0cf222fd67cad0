/*
 * Integer codes for the ad platform and page type.
 */
package com.bravevo.ecom.db.model.core

object AdsEnum {
    object Platform {
        const val Mobile = 1
    }

    object Page {
        const val Welcome = 1
        const val Category = 2
    }
}
