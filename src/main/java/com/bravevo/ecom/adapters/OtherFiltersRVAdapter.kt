/*
 * Reuses the brand chip adapter and exposes its selection callback setter under another name that
 * fills the same slot.
 */
package com.bravevo.ecom.adapters

import com.bravevo.ecom.db.model.Brand

class OtherFiltersRVAdapter : FiltersRVAdapter() {

    fun setMCampaignDiscountSelectedFunc(f: (List<Brand>) -> Unit) = setMBrandSelectedFunc(f)
}
