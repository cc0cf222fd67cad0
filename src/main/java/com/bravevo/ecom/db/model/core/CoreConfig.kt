/*
 * Shop-wide settings read from the config endpoint; each field is nullable and stays null when the
 * response leaves it out, so callers handle null for every flag and count.
 */
package com.bravevo.ecom.db.model.core

class CoreConfig {
    var minAppVersion: Int? = null
    var couponActivated: Boolean? = null
    var hasLoyalty: Boolean? = null
    var showCityLabelsOnMainPage: Boolean? = null
    var timeslotCount: Int? = null
    var website: String? = null
}
