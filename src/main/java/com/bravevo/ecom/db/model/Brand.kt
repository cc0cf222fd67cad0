/*
 * Brand data; isSelected is the filter chip state toggled by FiltersRVAdapter.
 */
package com.bravevo.ecom.db.model

class Brand(
    var id: String? = null,
    var image: String? = null,
    var name: String? = null,
    var isSelected: Boolean = false,
    var isCampaign: Boolean = false,
    var isDiscount: Boolean = false
)
