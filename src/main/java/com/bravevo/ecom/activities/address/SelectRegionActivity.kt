/*
 * Lets the user pick a delivery region from the server list, stores its ids and place names in
 * EasySharedPref, sets Constants.CURRENT_SHOP_ID, then opens the main screen. When a shop is
 * already saved and the screen was not opened as an update, it skips the list and goes straight to
 * main.
 */
package com.bravevo.ecom.activities.address

import android.content.Context
import android.content.Intent
import android.widget.ArrayAdapter
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.Region
import kotlinx.android.synthetic.main.activity_select_region.*

class SelectRegionActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.activity_select_region

    override fun initData() {
        super.initData()
        // isUpdate lets a user who already has a shop change region; without it this screen would
        // close at once.
        if (!intent.getBooleanExtra(KEY_IS_UPDATE, false) && EasySharedPref.getShop().isNotEmpty()) {
            openMain()
            return
        }
        request(mBravevoWS.getRegions()) { regions -> showRegions(regions.orEmpty()) }
    }

    private fun showRegions(regions: List<Region>) {
        // Rows read "city / district / neighbourhood" and keep the list order, so position indexes
        // regions directly.
        lv_regions.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            regions.map { "${it.city} / ${it.district} / ${it.neighbourhood}" })
        lv_regions.setOnItemClickListener { _, _, position, _ -> onRegionSelected(regions[position]) }
    }

    private fun onRegionSelected(region: Region) {
        // Missing ids are stored as empty strings rather than null.
        EasySharedPref.setGeoId(region.id ?: "")
        EasySharedPref.setShopId(region.shopId ?: "")
        EasySharedPref.shopName = region.shopName
        EasySharedPref.cityName = region.city
        EasySharedPref.distName = region.district
        EasySharedPref.neighbName = region.neighbourhood
        Constants.CURRENT_SHOP_ID = region.shopId ?: ""
        openMain()
    }

    private fun openMain() {
        goToMainActivity(true, null)
        // Finishing removes this screen so back from the main screen does not return to it.
        finish()
    }

    companion object {
        private const val KEY_IS_UPDATE = "isUpdate"

        fun start(context: Context, isUpdate: Boolean = false) {
            context.startActivity(Intent(context, SelectRegionActivity::class.java).putExtra(KEY_IS_UPDATE, isUpdate))
        }
    }
}
