/*
 * Walks the shopping flow from the main screen through categories, the product list with its
 * filter dialog and sort sheet, and the product card. It also covers the campaign product list for
 * a guest who then logs in. Helpers read product names from the laid-out rows and check which
 * screen a click starts. Each filter, sort and chip step is checked against the exact list it
 * leaves on screen.
 */
package com.bravevo.ecom.activities

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.App
import com.bravevo.ecom.AppTest
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.cart.Cart2Activity
import com.bravevo.ecom.activities.category.CategoryActivity
import com.bravevo.ecom.activities.common.ImagePreviewActivity
import com.bravevo.ecom.activities.dialogs.FiltersBottomSheet
import com.bravevo.ecom.activities.login.LoginActivity
import com.bravevo.ecom.activities.product.ProductActivity
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.activities.product.ProductListActivity
import com.bravevo.ecom.activities.product.SearchActivity
import com.bravevo.ecom.activities.shoppinglist.FavoriteProductListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Categories and products, the campaign product list. */
@Config(qualifiers = "h2000dp")
class ShoppingTest : AppTest() {
    private val banana = "Banana 1 kg"
    private val apple = "Amasya Apple 1 kg"
    private val tomato = "Tomato 1 kg"
    /**
     * Reads only rows that are laid out, and mapNotNull skips rows that have no product name view.
     */
    private fun names(rv: RecyclerView) = (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tv_productName)?.text?.toString() }
    /**
     * Clicks the view, then checks the class of the next started activity.
     */
    private fun Activity.opens(id: Int, screen: Class<*>) = assertEquals(screen.name, click(id).let { nextStarted(this)?.component?.className })

    @Test
    fun categoriesProductsFiltersAndCard() {
        login()
        chooseShop()
        val main = start<MainActivity>()
        main.click(R.id.v_onlineShopping)
        val categories = follow<CategoryActivity>(main)
        val rv = categories.findViewById<RecyclerView>(R.id.rv_categories)
        val ad = { name: String -> row(rv, name).findViewById<View>(R.id.iv_catAdsIcon).visibility }
        // Categories load asynchronously; the ads icon is shown for the fruit category but not for
        // dairy.
        waitUntil { texts(rv) == listOf("Fruit & Vegetables", "Dairy", "Bakery", "Beverages") && ad("Fruit & Vegetables") == View.VISIBLE && ad("Dairy") == View.GONE }
        row(rv, "Fruit & Vegetables").performClick()
        follow<ProductActivity>(categories).run {
            val list = findViewById<RecyclerView>(R.id.rv_products)
            fun shows(vararg shown: String) = waitUntil { names(list) == shown.toList() }
            shows(banana, apple, tomato)
            // Opens the filter dialog, toggles each named box in the attributes list, then
            // applies.
            fun filter(vararg boxes: String) {
                click(R.id.tv_filter)
                val dialog = latestDialog()!!.window!!.decorView
                boxes.forEach { find(dialog.findViewById(R.id.rv_attributes), it).performClick() }
                dialog.findViewById<View>(R.id.btn_filterDialog).performClick()
            }
            // A brand plus an origin narrows the list. Ticking the same origin again and applying
            // shows all three products again.
            filter("Bravevo Fresh", "Amasya")
            shows(apple)
            filter("Amasya")
            shows(banana, apple, tomato)
            filter("Bravevo Fresh", "Anamur")
            shows(banana)
            filter("Anamur")
            shows(banana, apple, tomato)
            click(R.id.tv_sort)
            // The sort sheet is a fragment tagged filters whose view appears only after its
            // transaction, so the test waits for it.
            waitUntil { supportFragmentManager.findFragmentByTag("filters")?.view != null }
            val sheet = supportFragmentManager.findFragmentByTag("filters")!!.requireView()
            val pick = { id: Int, shown: List<String> -> sheet.findViewById<View>(id).performClick(); shows(*shown.toTypedArray()) }
            pick(R.id.ll_orderAlphaAsc, listOf(apple, banana, tomato))
            pick(R.id.ll_orderAlphaDesc, listOf(tomato, banana, apple))
            // Price ascending puts tomato first and banana last, so banana is the dearest of the
            // three.
            pick(R.id.ll_orderPriceAsc, listOf(tomato, apple, banana))
            pick(R.id.ll_orderPriceDesc, listOf(banana, apple, tomato))
            val chip = { name: String -> find(sheet, name).performClick() }
            // The discount chip keeps banana and tomato, and adding the campaign and brand chips
            // leaves banana alone.
            chip("İndirimli")
            shows(banana, tomato)
            chip("Kampanyalı")
            chip("Bravevo Fresh")
            shows(banana)
            // Reset restores the unfiltered order.
            pick(R.id.tv_reset, listOf(banana, apple, tomato))
            row(list, banana).performClick()
            follow<ProductDetailsCardActivity>(this)
        }.run {
            waitUntil { texts(window.decorView).contains(banana) }
            // One tap on increase adds 0.5 of product 1 to the backend cart, and the favourite tap
            // stores product 1.
            click(R.id.btn_increase)
            waitUntil { backend.store().cart(DEMO_EMAIL) == mapOf("1" to 0.5f) }
            click(R.id.iv_favorite)
            waitUntil { backend.store().favorites(DEMO_EMAIL) == setOf("1") }
            opens(R.id.iv_productImage, ImagePreviewActivity::class.java)
        }
        // After recreation, the sort sheet is still present as a FiltersBottomSheet.
        Robolectric.buildActivity(ProductActivity::class.java).setup().run {
            get().click(R.id.tv_sort)
            recreate()
            assertTrue(get().supportFragmentManager.findFragmentByTag("filters") is FiltersBottomSheet)
        }
    }

    @Test
    fun campaignListLoginCartAndButtons() {
        val host = start<Activity>()
        // The campaign list is started with promotion 2's products, fetched through the app's own
        // service.
        ProductListActivity.startCampaign(host, App.netComponent.provideBravevoCoreWS().getPromotionProducts("2").blockingFirst().data!!)
        follow<ProductListActivity>(host).run {
            val list = findViewById<RecyclerView>(R.id.rv_productList)
            waitUntil { names(list) == listOf("Whole Milk 1 L", "White Cheese 500 g", "Simit") }
            // The first row shows an image slider.
            assertTrue(list.getChildAt(0).findViewById<View>(R.id.slider_layout).isShown)
            val simit = row(list, "Simit")
            val cart = findViewById<View>(R.id.tb_cart)
            // As a guest, the favourite button, the increase button and the cart button each show
            // the login-required dialog.
            listOf(simit.findViewById(R.id.ib_productFav), simit.findViewById(R.id.btn_productIncrease), cart).forEach {
                it.performClick()
                assertTrue(getString(R.string.login_required) in texts(latestDialog()!!.window!!.decorView))
            }
            // The dialog's login button opens the login screen.
            find(latestDialog()!!.window!!.decorView, getString(R.string.login)).performClick()
            assertEquals(LoginActivity::class.java.name, nextStarted(this)?.component?.className)
            login()
            val badge = findViewById<TextView>(R.id.badge_cartItems)
            val progress = findViewById<View>(R.id.pb_cart)
            // After login, a tap shows the progress bar in place of the cart button while the
            // request runs. Tapping the cart button meanwhile only shows a please-wait toast.
            val tap = { id: Int ->
                simit.findViewById<View>(id).performClick()
                assertEquals(listOf(View.VISIBLE, View.GONE), listOf(progress.visibility, cart.visibility))
                cart.performClick()
                assertEquals(getString(R.string.please_wait), ShadowToast.getTextOfLatestToast())
                waitUntil { progress.visibility == View.GONE }
            }
            tap(R.id.btn_productIncrease)
            // One increase puts one simit, product 7, in the cart and the badge shows 1. A
            // decrease then empties the cart and hides the badge.
            assertEquals(mapOf("7" to 1f), backend.store().cart(DEMO_EMAIL))
            assertEquals("1", badge.text.toString())
            tap(R.id.btn_productDecrease)
            assertEquals(emptyMap<String, Float>(), backend.store().cart(DEMO_EMAIL))
            assertEquals(View.GONE, badge.visibility)
            opens(R.id.tb_cart, Cart2Activity::class.java)
            opens(R.id.tb_todo, FavoriteProductListActivity::class.java)
            opens(R.id.ib_search, SearchActivity::class.java)
            // The home button finishes the list with CategoryActivity's finish-to-home result
            // code.
            click(R.id.tb_home)
            assertEquals(CategoryActivity.RESULT_FINISH_TO_HOME, shadowOf(this).resultCode)
            assertTrue(isFinishing)
        }
    }
}
