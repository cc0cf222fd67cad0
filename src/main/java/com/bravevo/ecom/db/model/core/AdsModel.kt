/*
 * Ads grouped into sliders, carousels, popups and icons.
 */
package com.bravevo.ecom.db.model.core

class AdsModel {
    var sliders: List<CBaseAd>? = null
    var carousels: List<CBaseAd>? = null
    var popups: List<CBaseAd>? = null
    var icons: List<CIcon>? = null
}
