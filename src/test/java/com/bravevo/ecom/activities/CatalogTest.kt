/*
 * Checks the catalog screens against seeded backend data: the campaigns list leading to a
 * promotion's details and its products, search results and the empty state, and the favourites
 * list with sorting, cart quantities and removal. The names helpers collect the texts of every
 * tv_productName view under a view or activity in layout order, which is how the tests read the
 * order of a list. The tall h1600dp qualifier gives the lists room to lay out more rows at once,
 * since only laid-out rows can be read.
 */
package com.bravevo.ecom.activities

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.App
import com.bravevo.ecom.AppTest
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.product.ProductListActivity
import com.bravevo.ecom.activities.product.SearchActivity
import com.bravevo.ecom.activities.promotion.PromotionActivity
import com.bravevo.ecom.activities.promotion.PromotionDetailsActivity
import com.bravevo.ecom.activities.shoppinglist.FavoriteProductListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Promotions, search and favourites. */
@Config(qualifiers = "h1600dp")
class CatalogTest : AppTest() {
    /**
     * Recurses through view groups and collects only views whose id is tv_productName; other text
     * views are ignored.
     */
    private fun names(v: View): List<String> = when {
        v.id == R.id.tv_productName -> listOf((v as TextView).text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { names(v.getChildAt(it)) }
        else -> emptyList()
    }
    private fun names(a: Activity) = names(a.window.decorView)

    @Test
    fun campaignsOpenPromotionsAndTheirProducts() {
        chooseShop()
        val list = start<MainActivity>().open<PromotionActivity>(R.id.v_compaigns)
        waitUntil { shown(list).containsAll(listOf("Fresh Week", "Breakfast Deals")) }
        // row picks the child of the list that shows this title, and clicking it records the start
        // of the details screen.
        row(list, R.id.rv_promotions, "Breakfast Deals").performClick()
        val details = start<PromotionDetailsActivity>(nextStarted(list))
        waitUntil { "Everything for a Turkish breakfast" in shown(details) }
        val products = details.open<ProductListActivity>(R.id.btn_promotionProducts)
        assertEquals(listOf("Whole Milk 1 L", "White Cheese 500 g", "Simit"), names(products))
    }

    @Test
    fun searchShowsMatchesOrTheEmptyState() {
        chooseShop()
        val list = start<ProductListActivity>().apply { findViewById<View>(R.id.ib_search).performClick() }
        // The keyword extra is added to the recorded intent so that a search runs as soon as the
        // screen starts.
        val search = start<SearchActivity>(nextStarted(list)!!.putExtra("keyword", "cheese"))
        val empty = search.findViewById<View>(R.id.tv_searchEmpty)
        waitUntil { names(search) == listOf("White Cheese 500 g") }
        assertFalse(empty.isShown)
        // Submitting with the IME search action runs a new search; a term with no matches must
        // show the empty view and clear the names.
        search.findViewById<EditText>(R.id.et_search).apply { setText("caviar") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { empty.isShown }
        assertEquals(emptyList<String>(), names(search))
    }

    @Test
    fun favouritesAreSortedMatchedWithTheCartAndRemovable() {
        login()
        chooseShop()
        // Favourites and a cart line for product 5 are seeded on the backend, and the cart is
        // loaded into GlobalCart directly so the list can match the two.
        backend.store().favorites(DEMO_EMAIL).addAll(listOf("5", "7", "2"))
        backend.store().cart(DEMO_EMAIL)["5"] = 2f
        GlobalCart.instance.updateCartProducts(App.netComponent.provideBravevoCoreWS().getCart().blockingFirst().data)
        val favs = start<ProductListActivity>().open<FavoriteProductListActivity>(R.id.tb_todo)
        val byName = listOf("Amasya Apple 1 kg", "Simit", "White Cheese 500 g")
        waitUntil { names(favs) == byName }
        // The cheese row must show the cart quantity 2 seeded above.
        assertTrue("2" in texts(row(favs, R.id.rv_shoppingListProducts, "White Cheese 500 g")))
        // waitUntil { true } idles the main looper once so the re-sorted list is laid out before
        // the names are read.
        val order = { id: Int -> favs.findViewById<View>(id).performClick(); waitUntil { true }; names(favs) }
        assertEquals(byName.reversed(), order(R.id.v_orderAlphaDesc))
        assertEquals(listOf("Simit", "Amasya Apple 1 kg", "White Cheese 500 g"), order(R.id.v_orderPriceAsc))
        assertEquals(listOf("White Cheese 500 g", "Amasya Apple 1 kg", "Simit"), order(R.id.v_orderPriceDesc))
        assertEquals(byName, order(R.id.v_orderAlphaAsc))
        // Tapping the heart on a row must remove that product from the list and from the backend's
        // favourites.
        row(favs, R.id.rv_shoppingListProducts, "Simit").findViewById<View>(R.id.ib_productFav).performClick()
        waitUntil { names(favs) == listOf("Amasya Apple 1 kg", "White Cheese 500 g") }
        assertEquals(setOf("5", "2"), backend.store().favorites(DEMO_EMAIL))
        // Two favourites remain, so the placeholder stays hidden.
        assertFalse(favs.findViewById<View>(R.id.ll_placeholder).isShown)
    }

    @Test
    fun noFavouritesShowsThePlaceholder() {
        login()
        // No favourites are seeded, so the placeholder must become visible.
        val favs = start<FavoriteProductListActivity>()
        waitUntil { favs.findViewById<View>(R.id.ll_placeholder).isShown }
    }
}
