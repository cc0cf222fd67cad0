/*
 * Checks shared app services against the local backend: cached ads filtered by page and key, shop
 * config copied into Constants, cart and checkout events sent to the backend event log and the
 * analytics libraries, the RxUtils combine helper's threading and error path, and the fixed demo
 * data lists. Each test relies on AppTest's setup having started a freshly seeded backend and
 * reset the global cart, favourites and EventBus.
 */
package com.bravevo.ecom

import android.os.Looper
import com.bravevo.backend.BackendServer
import com.bravevo.ecom.activities.viewmodel.ProductVM
import com.bravevo.ecom.db.FakeDataProvider
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.core.AdsModel
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.YunusMarketPurchase
import com.google.android.gms.analytics.Tracker
import com.netmera.Netmera
import com.netmera.events.NetmeraEventSearch
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Ads, shop config, analytics and the demo data: the app's shared services. */
class CoreTest : AppTest() {

    /**
     * Blocks on the first emission, so a failed fetch surfaces as an exception thrown from
     * blockingFirst.
     */
    private fun ads(page: Int, key: String): AdsModel = GlobalAds.instance.getAds(page, key).blockingFirst()

    @Test
    fun adsAreFetchedOnceFilteredByPageAndKeyAndSortedByPriority() {
        // Marks the ads for refresh so that the next getAds call goes to the backend instead of
        // using ads cached by an earlier test.
        GlobalAds.instance.shouldRefreshNextTime()
        val welcome = ads(1, "")
        assertEquals(listOf("s2", "s1"), welcome.sliders!!.map { it.id })
        assertEquals(listOf("p1"), welcome.popups!!.map { it.id })
        assertEquals(listOf("i2"), welcome.icons!!.map { it.id })
        // With the backend stopped, the lookups below can only succeed from the ads cached by the
        // first fetch, which shows that one fetch serves every page and key.
        backend.stop()
        assertEquals(listOf("s3"), ads(2, "1").sliders!!.map { it.id })
        assertEquals(listOf("k2"), ads(2, "2").carousels!!.map { it.id })
        assertEquals(listOf("i1"), ads(2, "").icons!!.map { it.id })

        // After the refresh mark there is no server to reach, so the fetch must fail rather than
        // fall back to the cache.
        GlobalAds.instance.shouldRefreshNextTime()
        assertTrue(runCatching { ads(1, "") }.isFailure)
        // Reassigning backend lets AppTest's @After stop the restarted server.
        backend = BackendServer.start(PORT)
        assertEquals(2, ads(1, "").sliders!!.size)
    }

    @Test
    fun shopConfigReachesConstantsFromTheServerAndTheResources() {
        Constants.prepareFieldsFromXML(App.instance)
        assertEquals("http://127.0.0.1:8089/", Constants.WS_BASE_URL)
        assertEquals("₺", Constants.CURRENT_CURRENCY)
        // The value -1 makes the wait below pass only after updateNow has written the server's
        // value.
        Constants.MIN_APP_VERSION = -1
        GlobalCoreConfig.instance.updateNow()
        waitUntil { Constants.MIN_APP_VERSION == 1 }
        assertEquals(4, Constants.TIMESLOT_COUNT)
        assertTrue(Constants.SHOW_CITY_LABELS_ON_MAIN_PAGE)
    }

    @Test
    fun cartAndPurchaseEventsReachTheAnalyticsAndRecommendationServices() {
        login()
        Constants.NETMERA_ENABLED = true
        try {
            val vm = ProductVM()
            waitUntil { GlobalCart.getInstance().userCart != null }
            // Two units at 21.5 give the subtotal of 43 asserted below; adding the service fee of
            // 3 gives the checkout total of 46.
            val milk = Product(idProduct = "4", currentPrice = 21.5f, cartQuantity = 2f)
            vm.updateProductInCartWS(milk)
            waitUntil { GlobalCart.getInstance().cartProductsNumber == 1 }
            // The basket event reaches the backend asynchronously, so it is awaited rather than
            // asserted right away.
            waitUntil { backend.store().events().any { it["name"].asString == "BASKET_OPERATIONS" } }
            assertEquals(43f, GlobalCart.getInstance().cartSubtotal)
            assertEquals(3f, GlobalCart.getInstance().serviceFee)

            FBAnalytics.logFinishCheckout(GlobalCart.getInstance(), "card")
            waitUntil { backend.store().events().any { it["name"].asString == "CHECKOUT" } }
            val checkout = backend.store().events().last()
            assertEquals("purchase", checkout["step"].asString)
            assertEquals(46.0, checkout["totalPrice"].asDouble, 0.01)
            assertTrue(Tracker.getSentHits().any { it["&pa"] == "purchase" && it["&pr1id"] == "4" })
            assertTrue(Netmera.getSentEvents().any { it is YunusMarketPurchase && it.productId == listOf("4") })

            FBAnalytics.logSearchEvent("milk", 1)
            assertTrue(Netmera.getSentEvents().last() is NetmeraEventSearch)
        } finally {
            // Constants outlives the test, so the flag is restored here for tests that run later.
            Constants.NETMERA_ENABLED = false
        }
    }

    @Test
    fun rxDefaultsDeliverOnTheMainThreadAndCombinedFailuresReachTheErrorPath() {
        var result: Pair<Int, String>? = null
        RxUtils.combine2ParallelAndroid(Observable.just(1), Observable.just("a")).subscribe {
            // The assertion runs inside the callback, so it checks the thread that actually
            // delivers the result.
            assertEquals(Looper.getMainLooper(), Looper.myLooper())
            result = it.object1 to it.object2
        }
        // The result only arrives once the main looper is idled, hence waitUntil rather than a
        // direct assertion.
        waitUntil { result == (1 to "a") }
        var error: Throwable? = null
        // One failing source is enough for the combined stream to deliver its error to the error
        // callback.
        RxUtils.combine2ParallelAndroid(Observable.just(1), Observable.error<String>(IllegalStateException("down")))
            .subscribe({ }, { error = it })
        waitUntil { error?.message == "down" }
    }

    @Test
    fun demoDataProviderBuildsItsLists() {
        assertEquals(8, FakeDataProvider.fakeCategoryList().size)
        assertEquals("Product1", FakeDataProvider.fakeProductList().first().name)
        val cart = FakeDataProvider.fakeUserCart()
        assertEquals("1L", cart.cart!!.id)
        assertEquals(FakeDataProvider.fakeCartProducts().map { it.id }, cart.products!!.map { it.id })
        assertEquals(listOf("p", "c", "s"), FakeDataProvider.getMagicLinks().map { it.type })
        assertEquals("Test address", FakeDataProvider.fakeAddressesList().single().alias)
        assertTrue(FakeDataProvider.fakeActiveOrders().isEmpty())
    }
}
