/*
 * Covers checkout pieces end to end against the local backend: coupon lists and codes, applying a
 * campaign discount and a coupon to the cart, delivery time slots in their region, top view, order
 * and plain modes, and creating, editing and deleting addresses. Small helpers read a TextView's
 * text, list the showing dialog's texts, and press a dialog button found by its label. Tests
 * change backend store data or set an invalid token partway through to drive the error paths. The
 * h2000dp qualifier keeps more rows laid out at once.
 */
package com.bravevo.ecom.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bravevo.ecom.AppTest
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.AddressCRUActivity
import com.bravevo.ecom.activities.address.CAddressListActivity
import com.bravevo.ecom.activities.cart.Cart2Activity
import com.bravevo.ecom.activities.userinfo.UserInfoActivity
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.ui.widget.CarrierSelectorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Coupons and discounts, delivery time slots, addresses. */
@Config(qualifiers = "h2000dp")
class CheckoutPartsTest : AppTest() {
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun dialogText() = latestDialog()?.let { texts(it.window!!.decorView) }.orEmpty()
    /**
     * find waits until the label appears in the showing dialog before clicking it; this throws if
     * no dialog is showing.
     */
    private fun press(button: String) = find(latestDialog()!!.window!!.decorView, button).performClick()

    @Test
    fun couponsFromAccountAndCodes() {
        login()
        // follow asserts that the menu row started CouponActivity and builds it, so the block runs
        // on the coupon screen.
        start<UserInfoActivity>().run { click(R.id.tv_myCoupons); follow<CouponActivity>(this) }.run {
            val list = findViewById<RecyclerView>(R.id.rv_coupons)
            // Only the known coupon titles are kept, so their order in the list can be compared.
            val names = { texts(list).filter { it in listOf("Welcome", "Spring", "Summer") } }
            waitUntil { names() == listOf("Welcome", "Spring") }
            row(list, "Welcome").performClick()
            // Tapping a coupon when it is opened from the account screen must not open a dialog.
            assertNull(latestDialog())
            val code = { c: String -> findViewById<EditText>(R.id.et_enterCouponCode).setText(c); click(R.id.tv_enterCouponCode) }
            code("summer15")
            // A valid code adds a third coupon, shown between the two existing ones and stored on
            // the backend as c3.
            waitUntil { names() == listOf("Welcome", "Summer", "Spring") }
            assertEquals(listOf("c1", "c2", "c3"), backend.store().coupons(DEMO_EMAIL).map { it["id"].asString })
            code("NOPE")
            // An unknown code must show the backend's error text in a dialog.
            waitUntil { "Unknown coupon code." in dialogText() }
        }
        backend.store().coupons(DEMO_EMAIL).clear()
        Constants.SHOW_LOYALTY_IN_MENU = true
        val host = start<Activity>()
        // Two starts are recorded here; only the first one, for loyalty, is built. Because the
        // store's coupons were cleared, it must show the empty card and hide the list.
        CouponActivity.start(host, isComingFromLoyalty = true)
        val loyalty = nextStarted(host)!!
        CouponActivity.start(host, isComingFromMyAccount = true)
        start<CouponActivity>(loyalty).run {
            waitUntil { findViewById<View>(R.id.cv_item_empty).visibility == View.VISIBLE }
            assertEquals(View.GONE, findViewById<View>(R.id.rv_coupons).visibility)
        }
    }

    @Test
    fun cartAppliesDiscountAndCoupon() {
        login()
        backend.store().cart(DEMO_EMAIL)["5"] = 2f
        val cart = start<Cart2Activity>()
        waitUntil { GlobalCart.instance.cartProductsNumber == 1 }
        cart.click(R.id.btn_coupons)
        follow<CouponActivity>(cart).run {
            val list = findViewById<RecyclerView>(R.id.rv_coupons)
            waitUntil { "Spring" in texts(list) && "₺10 off orders over ₺150" in texts(list) }
            val rows = list.adapter!!.itemCount
            val token = EasySharedPref.token
            // An invalid token makes the code request fail; the screen must show the generic error
            // toast and keep its row count, and the real token is restored afterwards.
            EasySharedPref.token = "expired"
            findViewById<EditText>(R.id.et_enterCouponCode).setText("summer15")
            click(R.id.tv_enterCouponCode)
            waitUntil { ShadowToast.getTextOfLatestToast() == getString(R.string.error) }
            assertEquals(rows, list.adapter!!.itemCount)
            EasySharedPref.token = token
        }
        // Each call opens the coupon screen from the cart, taps Spring, which must open no dialog,
        // then picks the given row, which must close the screen.
        val apply = { label: String ->
            cart.click(R.id.btn_coupons)
            follow<CouponActivity>(cart).run {
                val list = findViewById<RecyclerView>(R.id.rv_coupons)
                waitUntil { "Spring" in texts(list) && "₺10 off orders over ₺150" in texts(list) }
                row(list, "Spring").performClick()
                assertNull(latestDialog())
                row(list, label).performClick()
                waitUntil { isFinishing }
            }
        }
        apply("₺10 off orders over ₺150")
        // The campaign row gives a discount of 10.
        assertEquals(10f, GlobalCart.instance.userCart!!.campaignDiscountTotal)
        apply("Welcome")
        // With the Welcome coupon also applied, the total comes to 159.8, which the cart screen
        // shows as 159.80.
        assertEquals(159.8f, GlobalCart.instance.cartTotal)
        assertTrue("Welcome" in cart.text(R.id.tv_couponNote) && "159.80" in cart.text(R.id.tv_total))
    }

    @Test
    fun timeSlotsByRegionOrderAndShowOnly() {
        login()
        val host = start<Activity>()
        // open runs one of TimeSlotActivity's start helpers from a bare host, then builds the
        // recorded intent after checking that it targets TimeSlotActivity.
        val open = { go: (Activity) -> Unit -> go(host); follow<TimeSlotActivity>(host) }
        val slots = { a: Activity -> texts(a.findViewById<ViewPager>(R.id.viewPager)) }
        // Picks the last enabled view with that label; disabled views with the same text are
        // skipped.
        val pick = { a: Activity -> views(a.findViewById(R.id.viewPager)).last { it is TextView && it.text == "12:00 - 15:00" && it.isEnabled }.performClick() }
        open { TimeSlotActivity.startForGeoId(it, "101") }.run {
            waitUntil { slots(this).size == 16 }
            pick(this)
            assertNull(latestDialog())
            val carrier = findViewById<CarrierSelectorView>(R.id.v_changeCarrier)
            assertEquals(listOf("Home Delivery", "Click & Collect"), texts(carrier))
            assertEquals(4, findViewById<RecyclerView>(R.id.rv_days).adapter!!.itemCount)
            // Switching to click and collect must reload the slots: 8 texts drawn from only two
            // distinct times, with the collection title shown.
            carrier.ll_comeAndTake.performClick()
            waitUntil { slots(this).toSet() == setOf("10:00 - 13:00", "17:00 - 20:00") && slots(this).size == 8 }
            assertEquals(View.VISIBLE, findViewById<View>(R.id.tv_comeAndTakeTitle).visibility)
        }
        open { TimeSlotActivity.startForTopView(it, "101") }.run {
            waitUntil { slots(this).size == 16 }
            pick(this)
            assertNull(latestDialog())
        }
        open { TimeSlotActivity.startForOrder(it, "1001") }.run {
            waitUntil { slots(this).size == 16 }
            // In order mode the carrier chooser is hidden.
            assertEquals(View.GONE, findViewById<View>(R.id.ll_carrier).visibility)
            val orders = backend.store().orders(DEMO_EMAIL)
            val placed = orders.toList()
            // With the orders removed the backend cannot find order 1001, so the pick must show an
            // error dialog and keep the screen open; restoring the orders lets the second pick
            // succeed and close it.
            orders.clear()
            pick(this)
            waitUntil { "Unknown order." in dialogText() }
            assertFalse(isFinishing)
            orders.addAll(placed)
            pick(this)
            waitUntil { isFinishing }
        }
        val order = backend.store().orders(DEMO_EMAIL)[0]
        // The chosen slot is written to the first stored order, with the delivery date set at the
        // slot's 12:00 start.
        assertEquals("12:00 - 15:00", order["deliveryAt"].asString)
        assertTrue(order["deliveryDate"].asString.endsWith("T12:00:00"))
        // A plain start, while the cart has no carrier or address yet, must show the error and no
        // slots.
        start<TimeSlotActivity>().run {
            waitUntil { getString(R.string.error) in dialogText() }
            assertEquals(emptyList<String>(), slots(this))
        }
        // Once the cart has a carrier and a delivery address, a plain start loads the 16 slots.
        GlobalCart.instance.run { carrierId = "1"; deliveryAddress = "1" }
        start<TimeSlotActivity>().run { waitUntil { slots(this).size == 16 } }
    }

    @Test
    fun addressesAddEditDelete() {
        login()
        val stored = { backend.store().addresses(DEMO_EMAIL).map { it["alias"].asString } }
        // Clearing the stored addresses starts from an empty list, so the placeholder must show.
        backend.store().addresses(DEMO_EMAIL).clear()
        val list = start<CAddressListActivity>()
        val rv = list.findViewById<RecyclerView>(R.id.rv_addressList)
        val placeholder = list.findViewById<View>(R.id.ll_placeholder)
        waitUntil { placeholder.visibility == View.VISIBLE }
        // save builds the address form from a recorded request, fills it, saves and expects
        // RESULT_OK, then hands that result back to the list so the list reloads.
        val save = { request: Intent, fill: Activity.() -> Unit ->
            start<AddressCRUActivity>(request).run {
                fill()
                click(R.id.btn_saveAddress)
                waitUntil { isFinishing }
                assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
            }
            shadowOf(list).receiveResult(request, Activity.RESULT_OK, null)
        }
        list.click(R.id.fab_addAddress)
        save(nextStarted(list)!!) {
            // Saving with an empty alias must set a field error and keep the form open.
            click(R.id.btn_saveAddress)
            assertNotNull(findViewById<EditText>(R.id.et_alias).error)
            findViewById<EditText>(R.id.et_alias).setText("Work")
            findViewById<EditText>(R.id.et_fullAddress).setText("Bağdat Cad. 5, Kadıköy")
        }
        waitUntil { "Work" in texts(rv) && "Bağdat Cad. 5, Kadıköy" in texts(rv) && placeholder.visibility == View.GONE }
        assertEquals(listOf("Work"), stored())
        // Tapping a row opens the same form for editing, filled from that address.
        row(rv, "Work").performClick()
        save(nextStarted(list)!!) {
            assertEquals("Bağdat Cad. 5, Kadıköy", text(R.id.et_fullAddress))
            findViewById<EditText>(R.id.et_alias).setText("Office")
        }
        waitUntil { "Office" in texts(rv) && "Work" !in texts(rv) }
        assertEquals(listOf("Office"), stored())
        // The row's more button opens a dialog that names the address.
        row(rv, "Office").findViewById<View>(R.id.ib_addressMoreButton).performClick()
        assertTrue("Office" in dialogText())
        // The delete label is pressed on the latest showing dialog twice in a row; after that both
        // the list and the store must be empty.
        repeat(2) { press(list.getString(R.string.delete)) }
        waitUntil { rv.adapter!!.itemCount == 0 }
        assertEquals(emptyList<String>(), stored())
        // With an invalid token the list is started again, and no dialog may remain showing once
        // the main looper settles.
        EasySharedPref.token = "expired"
        start<CAddressListActivity>()
        waitUntil { latestDialog() == null }
    }
}
