/*
 * Drives the launcher activity under Robolectric against the local backend and checks where it
 * sends the user. The landing helper starts the launcher, waits for it to finish and returns the
 * intent it started. The regions helper feeds that intent to the region picker, and the tests then
 * read shared preferences and the next started activity. For deep-link cases a view intent is
 * replayed through the launcher, and a fresh main screen is then opened to see what it forwards.
 */
package com.bravevo.ecom.activities

import android.content.Intent
import android.net.Uri
import android.widget.ListView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.bravevo.backend.BackendServer
import com.bravevo.ecom.AppTest
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.SelectRegionActivity
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.utils.eventbus.EBNotifyDeepLinkWebLink
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The launcher screen checks or picks the shop and hands deep and app links on to the main screen. */
class LandingTest : AppTest() {
    /**
     * Returns the intent the launcher started once it has finished. The non-null assertion fails
     * the test if it finished without starting anything.
     */
    private fun landing(intent: Intent? = null): Intent =
        start<LandingActivityNew>(intent).let { a -> waitUntil { a.isFinishing }; nextStarted(a)!! }

    /**
     * Every launcher run reached through this helper must go to the region picker. The assertion
     * checks this before the picker is started from that same intent.
     */
    private fun regions() = start<SelectRegionActivity>(landing().also {
        assertEquals(SelectRegionActivity::class.java.name, it.component!!.className)
    })

    /**
     * Null when the activity started nothing, so tests can assert that no screen opened.
     */
    private fun opened(a: android.app.Activity) = nextStarted(a)?.component?.className

    @Test
    fun picksRegionThenChecksTheStoredRegionsShop() {
        val select = regions()
        val list = select.findViewById<ListView>(R.id.lv_regions)
        // Region rows load asynchronously, so the test waits for all four before reading position
        // 2.
        waitUntil { list.adapter?.count == 4 }
        assertEquals("Ankara / Çankaya / Kızılay", list.adapter.getItem(2))
        list.performItemClick(null, 2, 2)
        // Tapping row 2 stores its geo id, shop id and shop name together, then opens the main
        // screen and closes the picker.
        assertEquals(listOf("201", "2", "Bravevo Çankaya"), listOf(EasySharedPref.getGeoId(), EasySharedPref.getShop(), EasySharedPref.shopName))
        assertEquals(MainActivity::class.java.name, opened(select))
        assertTrue(select.isFinishing)

        // A stale shop id of 9 for geo 101 is replaced by the shop the backend gives for that
        // region, "1", and the main screen opens.
        EasySharedPref.setGeoId("101")
        EasySharedPref.setShopId("9")
        val checked = regions()
        assertEquals("1", EasySharedPref.getShop())
        assertEquals(MainActivity::class.java.name, opened(checked))

        // Geo 301 has no shop, so the stored shop becomes the empty string and no screen is
        // opened.
        EasySharedPref.setGeoId("301")
        val noShop = regions()
        assertEquals("", EasySharedPref.getShop())
        assertNull(opened(noShop))
    }

    @Test
    fun backendDownShowsErrorDialogWhoseTryAgainRetries() {
        chooseShop()
        // Stopping the backend before the launcher starts makes its request fail and show the
        // error dialog.
        backend.stop()
        val a = start<LandingActivityNew>()
        waitUntil { latestDialog() != null }
        val dialog = latestDialog() as MaterialDialog
        assertTrue(texts(dialog.window!!.decorView).contains(a.getString(R.string.landing_error_dialog_title)))
        // The backend is restarted on the same port before Try again is tapped, so the retried
        // request succeeds and the launcher moves on.
        backend = BackendServer.start(PORT)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { a.isFinishing }
        assertEquals(SelectRegionActivity::class.java.name, opened(a))
    }

    @Test
    fun deepAndAppLinksOpenTheirScreenOnMain() {
        chooseShop()
        // Each call runs the link through the launcher, then sets up a new main screen. It returns
        // the first intent that screen starts and destroys the screen.
        val link = { uri: String ->
            landing(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
            Robolectric.buildActivity(MainActivity::class.java).setup().run { nextStarted(get()).also { destroy() } }
        }
        val web = "https://shop.bravevo.example/"
        // Each value packs the expected activity, relative to the activities package, and the
        // extra key, separated by one space. Both the custom scheme and the web paths must pass id
        // 7.
        mapOf(
            "bravevo://product?id=7" to "product.ProductDetailsCardActivity productId", "${web}product/7" to "product.ProductDetailsCardActivity productId",
            "bravevo://category?id=7" to "category.CategoryActivity categoryId", "${web}category/7" to "category.CategoryActivity categoryId",
            "bravevo://promotion?id=7" to "promotion.PromotionDetailsActivity promotionId", "bravevo://campaign?id=7" to "promotion.PromotionDetailsActivity promotionId",
            "${web}campaign/7" to "promotion.PromotionDetailsActivity promotionId", "bravevo://rating?id=7" to "order.OrderDetailsActivity orderId"
        ).forEach { (uri, screen) ->
            val (cls, key) = screen.split(" ")
            val started = link(uri) ?: throw AssertionError(uri)
            assertEquals(uri, "com.bravevo.ecom.activities.$cls", started.component!!.className)
            assertEquals(uri, "7", started.getStringExtra(key))
        }
        // A web id link opens no screen; its id is left as a sticky event instead.
        assertNull(link("bravevo://webId?id=7"))
        assertEquals("7", EventBus.getDefault().getStickyEvent(EBNotifyDeepLinkWebLink::class.java).webLink)
        // A product link without an id opens nothing.
        assertNull(link("bravevo://product"))
    }
}
