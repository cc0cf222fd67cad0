/*
 * Covers the cart, the 3-D secure payment screen and order history against the local backend's
 * store. The pay helper opens the payment screen with inline HTML through its own start method on
 * a bare host activity. The reach helper fakes the web view finishing a page, and the URL passed
 * decides success or failure. Cart and order checks read visible texts and backend state such as
 * cart contents and logged events, waiting where requests run asynchronously.
 */
package com.bravevo.ecom.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.App
import com.bravevo.ecom.AppTest
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.cart.Cart2Activity
import com.bravevo.ecom.activities.checkout.CheckoutPaymentWVActivityNew
import com.bravevo.ecom.activities.order.OrderDetailsActivity
import com.bravevo.ecom.activities.order.OrderSummaryActivity
import com.bravevo.ecom.activities.order.UserOrderActivity
import com.bravevo.ecom.activities.product.ProductListActivity
import com.bravevo.ecom.db.model.CreditCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Cart, 3-D secure payment page and orders. */
@Config(qualifiers = "h1600dp")
class OrderTest : AppTest() {
    /**
     * Always passes order id 1002 and inline HTML; the intent it produces is then run as a real
     * activity.
     */
    private fun pay(html: String, card: CreditCard?): CheckoutPaymentWVActivityNew =
        start<Activity>().let { CheckoutPaymentWVActivityNew.start(it, html, card, orderId = "1002"); start(nextStarted(it)) }
    /**
     * Calls onPageFinished directly on the screen's web view client with the given URL, as a real
     * page load would.
     */
    private fun CheckoutPaymentWVActivityNew.reach(url: String) =
        findViewById<WebView>(R.id.wv_payment).let { it.webViewClient.onPageFinished(it, url) }

    @Test
    fun cartShowsTotalsChangesQuantitiesAndTakesDiscounts() {
        login()
        chooseShop()
        // Three of product 5 and one of product 7 give 279.70, shown as subtotal and total with a
        // zero discount.
        backend.store().cart(DEMO_EMAIL).putAll(mapOf("5" to 3f, "7" to 1f))
        val cart = start<ProductListActivity>().open<Cart2Activity>(R.id.tb_cart)
        waitUntil { "Toplam: 279.70 ₺" in shown(cart) }
        assertTrue(shown(cart).containsAll(listOf("White Cheese 500 g", "3", "Simit", "1", "Ara toplam: 279.70 ₺", "İndirim: 0.00 ₺")))
        // One fewer white cheese drops the total to 189.80, so one costs 89.90. One more simit
        // adds 10.00, giving 199.80, and 3 × 89.90 + 10.00 matches the first 279.70.
        row(cart, R.id.rv_cartProducts, "White Cheese 500 g").findViewById<View>(R.id.btn_productDecrease).performClick()
        waitUntil { "Toplam: 189.80 ₺" in shown(cart) }
        row(cart, R.id.rv_cartProducts, "Simit").findViewById<View>(R.id.btn_productIncrease).performClick()
        waitUntil { "Toplam: 199.80 ₺" in shown(cart) }
        // The stored cart must match the taps, and each logged event reads as step plus product
        // id, in tap order.
        assertEquals(mapOf("5" to 2f, "7" to 2f), backend.store().cart(DEMO_EMAIL))
        waitUntil { backend.store().events().map { it["step"].asString + it["productId"].asString } == listOf("remove5", "add7") }
        val coupons = cart.open<CouponActivity>(R.id.btn_coupons)
        // With 199.80 in the cart, only the coupon for orders over 150 is offered; the one over
        // 300 is not.
        waitUntil { "₺10 off orders over ₺150" in shown(coupons) }
        assertFalse("₺25 off orders over ₺300" in shown(coupons))
        row(coupons, R.id.rv_coupons, "₺10 off orders over ₺150").performClick()
        // Choosing a coupon closes the coupon screen, and the cart then shows the 10.00 discount.
        waitUntil { coupons.isFinishing }
        assertTrue(shown(cart).containsAll(listOf("İndirim: 10.00 ₺", "Toplam: 189.80 ₺")))
    }

    @Test
    fun paymentSuccessLogsThePurchaseAndOpensTheOrderSummary() {
        login()
        chooseShop()
        // Two of product 6 go into the backend cart and are then loaded into the shared cart
        // through the app's own service, with carrier and address set.
        backend.store().cart(DEMO_EMAIL)["6"] = 2f
        GlobalCart.instance.updateCartProducts(App.netComponent.provideBravevoCoreWS().getCart().blockingFirst().data)
        GlobalCart.instance.carrierId = "1"
        GlobalCart.instance.deliveryAddress = "1"
        val card = CreditCard(null, "Deniz Demir", "4111111111111111", "12", "30", false, "123")
        val host = start<Activity>()
        // The URL form with order id 1001 is built now and kept in byUrl, to be run after the HTML
        // form.
        CheckoutPaymentWVActivityNew.start(host, "https://bank.example/3ds", card, isUrl = true, orderId = "1001")
        val byUrl = nextStarted(host)!!
        val html = "<form style=\"width:100%\" action=\"#\">3-D secure</form>"
        val page = pay(html, card)
        // The HTML is loaded as data, and the percent sign arrives unchanged.
        assertEquals(html, shadowOf(page.findViewById<WebView>(R.id.wv_payment)).lastLoadDataWithBaseURL.data)
        // A URL containing ThreeDSuccess counts as success. A checkout event is logged with step
        // purchase, the cart's 73.0 total and product 6.
        page.reach("https://bank.example/payment/ThreeDSuccess")
        waitUntil { backend.store().events().any { it["name"].asString == "CHECKOUT" } }
        val purchase = backend.store().events().first { it["name"].asString == "CHECKOUT" }
        assertEquals("purchase", purchase["step"].asString)
        assertEquals(73.0, purchase["totalPrice"].asDouble, 0.0)
        assertEquals("6", purchase["productList"].asJsonArray[0].asJsonObject["productId"].asString)
        // The elvis chain is null only when the cart, the carrier and the address have all been
        // cleared.
        assertNull(GlobalCart.instance.userCart ?: GlobalCart.instance.carrierId ?: GlobalCart.instance.deliveryAddress)
        // Success finishes the page and starts the main screen with PConf, which opens the summary
        // for 1002.
        val home = nextStarted(page)!!
        assertTrue(page.isFinishing && home.getBooleanExtra("PConf", false))
        val summary = nextStarted(start<MainActivity>(home))!!
        assertEquals(OrderSummaryActivity::class.java.name, summary.component!!.className)
        assertEquals("1002", summary.getStringExtra("orderId"))
        // The URL form loads the bank URL itself and, on success, passes on its own order id 1001.
        val reopened = start<CheckoutPaymentWVActivityNew>(byUrl)
        assertEquals("https://bank.example/3ds", shadowOf(reopened.findViewById<WebView>(R.id.wv_payment)).lastLoadedUrl)
        reopened.reach("https://bank.example/payment/ThreeDSuccess")
        assertEquals("1001", nextStarted(reopened)!!.getStringExtra("orderId"))
    }

    @Test
    fun paymentFailCancelsAndMissingInputCloses() {
        val card = CreditCard(null, "", "", "", "", false, "")
        // A URL containing threedfail finishes the page with a cancelled result.
        val failed = pay("<p>3-D secure</p>", card).apply { reach("https://bank.example/threedfail") }
        assertTrue(failed.isFinishing && shadowOf(failed).resultCode == Activity.RESULT_CANCELED)
        // Empty HTML or a missing card finishes the page at once with the error toast.
        for (page in listOf(pay("", card), pay("<p>3-D secure</p>", null))) {
            assertTrue(page.isFinishing)
            assertEquals(page.getString(R.string.error), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun orderHistoryOpensEachOrderSummary() {
        login()
        chooseShop()
        val orders = start<UserOrderActivity>()
        waitUntil { shown(orders).containsAll(listOf("Sipariş no: BRV-1001", "Sipariş no: BRV-1002")) }
        row(orders, R.id.rv_userOrderList, "Sipariş no: BRV-1001").performClick()
        val home = start<OrderDetailsActivity>(nextStarted(orders))
        // The delivery order shows its time slot, date, total and items, while the map card stays
        // hidden.
        waitUntil { "09:00 - 12:00" in shown(home) }
        assertTrue(shown(home).containsAll(listOf("Sipariş no: BRV-1001", "₺ 104.8", "2024-05-10", "Home Delivery", "Banana 1 kg", "Whole Milk 1 L")))
        assertFalse(home.findViewById<View>(R.id.cv_maps).isShown)
        row(orders, R.id.rv_userOrderList, "Sipariş no: BRV-1002").performClick()
        val pickUp = start<OrderDetailsActivity>(nextStarted(orders))
        waitUntil { "Sipariş no: BRV-1002" in shown(pickUp) }
        // The pickup order shows its shop and amounts but no delivery hour, and its map card opens
        // directions.
        assertTrue(shown(pickUp).containsAll(listOf("₺ 125.0", "₺ 125.5", "2024-06-02", "Click & Collect", "Sourdough Bread", "Bravevo Kadıköy")))
        assertFalse(pickUp.findViewById<View>(R.id.tv_deliveryHourDate).isShown)
        pickUp.findViewById<View>(R.id.cv_maps).performClick()
        val maps = nextStarted(pickUp)!!
        // The map card starts a view intent whose URL carries the coordinates as the destination.
        assertEquals(Intent.ACTION_VIEW, maps.action)
        assertEquals("http://maps.google.com/maps?daddr=40.9836,29.0262", maps.dataString)
    }

    @Test
    fun noOrdersShowThePlaceholderAndAFailedLoadGoesBack() {
        login()
        // With no stored orders, only the placeholder is shown.
        backend.store().orders(DEMO_EMAIL).clear()
        val orders = start<UserOrderActivity>()
        waitUntil { orders.findViewById<View>(R.id.ll_placeholder).isShown }
        // The loyalty flag is set before the loyalty start call. The intent from that call is then
        // opened, and it must hide the orders toolbar.
        Constants.SHOW_LOYALTY_IN_MENU = true
        UserOrderActivity.start(orders, true)
        val loyalty = nextStarted(orders)!!
        UserOrderActivity.start(orders)
        assertFalse(start<UserOrderActivity>(loyalty).findViewById<View>(R.id.toolbarMyOrders).isShown)
        // Unknown order 999 makes the details load fail, so the screen finishes and shows the
        // error toast.
        val missing = start<OrderDetailsActivity>(Intent().putExtra("orderId", "999"))
        waitUntil { missing.isFinishing }
        assertEquals(missing.getString(R.string.error), ShadowToast.getTextOfLatestToast())
    }
}
