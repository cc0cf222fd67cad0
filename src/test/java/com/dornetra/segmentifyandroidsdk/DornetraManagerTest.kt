/*
 * Exercises DornetraManager under Robolectric against a local HttpServer that records each POST
 * and answers every one with the same single recommendation. The server files each parsed JSON
 * body in a queue under the last path segment, which is the event name, and replies with whatever
 * status the test has set. Before each test, setUp starts the server and points
 * DornetraManager.config at its address, and tearDown stops it afterwards. Tests read what was
 * sent with nextPost and wait for callbacks with await, which keeps running the main looper so
 * that work posted to the main thread can complete.
 */
package com.dornetra.segmentifyandroidsdk

import android.os.Looper.getMainLooper
import com.dornetra.segmentifyandroidsdk.model.BasketModel
import com.dornetra.segmentifyandroidsdk.model.CheckoutModel
import com.dornetra.segmentifyandroidsdk.model.ProductModel
import com.dornetra.segmentifyandroidsdk.model.RecommendationModel
import com.dornetra.segmentifyandroidsdk.model.UserChangeModel
import com.dornetra.segmentifyandroidsdk.utils.ClientPreferences
import com.dornetra.segmentifyandroidsdk.utils.DornetraCallback
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class DornetraManagerTest {
    /**
     * Filled on the server's handler thread and drained by the test thread; poll with a timeout
     * lets the test block until a post arrives.
     */
    private val posts = LinkedBlockingQueue<Pair<String, JsonObject>>()
    /**
     * Volatile because the test thread writes it and the server thread reads it on each exchange;
     * tests set 500 to make the server refuse a request.
     */
    @Volatile private var status = 200
    /**
     * Port 0 lets the system pick a free port, which setUp reads back from server.address; backlog
     * 0 means the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/dornetra/") { exchange ->
            val json = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
            // For example, a request to /dornetra/CHECKOUT is filed as "CHECKOUT".
            posts.add(exchange.requestURI.path.substringAfterLast('/') to json)
            val answer = """{"recommendations":[{"title":"Also bought","products":[{"productId":"9"}]}]}""".toByteArray()
            // The length is the byte count of the fixed answer, so the body is sent with a known
            // length.
            exchange.sendResponseHeaders(status, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
    }

    @Before
    fun setUp() {
        server.start()
        DornetraManager.config(RuntimeEnvironment.getApplication(), "http://127.0.0.1:${server.address.port}/dornetra/")
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * Polls for up to 5 seconds and returns the first non-null value. Each round first idles the
     * main looper so callbacks posted there run, then sleeps 10 ms to give the network thread
     * time. On timeout it throws AssertionError.
     */
    private fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun nextPost() = posts.poll(5, SECONDS) ?: throw AssertionError("nothing posted")

    @Test
    fun purchasePostsTheCheckoutAndHandsBackTheRecommendations() {
        // The price of 2.5 times the quantity of 3 gives the 7.5 set as the total, and the post is
        // expected to carry that total unchanged.
        val product = ProductModel().apply { setProductId("7"); setPrice(2.5); setQuantity(3) }
        val order = CheckoutModel().apply { setProductList(arrayListOf(product)); setTotalPrice(7.5) }
        var answer: ArrayList<RecommendationModel>? = null
        DornetraManager.sendPurchase(order, object : DornetraCallback<ArrayList<RecommendationModel>> {
            override fun onDataLoaded(data: ArrayList<RecommendationModel>) { answer = data }
        })

        val (event, json) = nextPost()
        assertEquals("CHECKOUT", event)
        assertEquals("purchase", json["step"].asString)
        assertEquals(7.5, json["totalPrice"].asDouble, 0.0)
        val line = json["productList"].asJsonArray.single().asJsonObject
        assertEquals(listOf("7", "3"), listOf(line["productId"].asString, line["quantity"].asString))
        // The post must carry the user id held in the manager's preferences.
        assertEquals(DornetraManager.clientPreferences!!.userId, json["userId"].asString)
        // The callback fills answer, and its title comes from the server's fixed reply.
        assertEquals("Also bought", await { answer }.single().title)
    }

    @Test
    fun basketOperationIsPostedWithItsStep() {
        DornetraManager.sendAddOrRemoveBasket(BasketModel().apply { setStep("remove"); setProductId("7"); setQuantity(1); setPrice(2.5) })

        val (event, json) = nextPost()
        assertEquals("BASKET_OPERATIONS", event)
        assertEquals(listOf("remove", "7"), listOf(json["step"].asString, json["productId"].asString))
    }

    @Test
    fun changedUserIsStoredOnlyWhenTheServerAcceptsIt() {
        status = 500
        DornetraManager.sendChangeUser(UserChangeModel("refused"))
        // A log entry under the "Dornetra" tag is taken as the sign that the refused request has
        // finished. The extra idle runs any main-thread work still queued before the check.
        await { ShadowLog.getLogsForTag("Dornetra").firstOrNull() }
        shadowOf(getMainLooper()).idle()
        assertNotEquals("refused", DornetraManager.clientPreferences!!.userId)

        status = 200
        DornetraManager.sendChangeUser(UserChangeModel("u-2"))
        // Waits until the accepted id has been stored.
        await { DornetraManager.clientPreferences!!.userId.takeIf { it == "u-2" } }
        // Both attempts, the refused one and the accepted one, were posted in order as
        // USER_OPERATIONS.
        assertEquals(listOf("USER_OPERATIONS", "USER_OPERATIONS"), listOf(nextPost().first, nextPost().first))
        // A fresh ClientPreferences on the same application must also see the new id, so the id is
        // stored and not only held in the manager.
        assertEquals("u-2", ClientPreferences(RuntimeEnvironment.getApplication()).userId)
    }
}
