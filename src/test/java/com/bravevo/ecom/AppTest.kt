package com.bravevo.ecom

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravevo.backend.BackendServer
import com.bravevo.ecom.db.EasySharedPref
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Runs each test against a freshly seeded shop server stand-in on the port of the ws_base_url setting.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Reassigned by tests that stop and restart the server mid-test.
     */
    lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer.start(PORT)
        // Global singletons keep their state between tests in one run, so the cart, carrier,
        // address and favourites are cleared first.
        GlobalCart.instance.updateCartProducts(null)
        GlobalCart.instance.carrierId = null
        GlobalCart.instance.deliveryAddress = null
        GlobalFavorite.getInstance().setFavs(emptyList())
        // Clearing the static defaultInstance makes the next getDefault() build a new bus,
        // dropping subscribers and sticky events left by earlier tests.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Idles the main looper first: ButterKnife re-enables clicks by a post the next test needs. */
    @After
    fun stopBackend() {
        shadowOf(Looper.getMainLooper()).idle()
        backend.stop()
    }

    /** Idles the main looper until the condition holds (the app's io work runs on other threads). */
    fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        // The condition is checked before the deadline, so it runs at least once even with a zero
        // timeout.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    fun login(email: String = DEMO_EMAIL, password: String = DEMO_PASSWORD) {
        // blockingFirst waits on the test thread; the token must be non-null for the session to be
        // saved.
        val token = App.netComponent.provideBravevoCoreWS().login(email, password).blockingFirst().data
        LoginHelper.saveSession(token!!, email, password)
    }

    fun chooseShop(geoId: String = "101", shopId: String = "1") {
        EasySharedPref.setGeoId(geoId)
        EasySharedPref.setShopId(shopId)
        Constants.CURRENT_SHOP_ID = shopId
    }

    inline fun <reified T : Activity> start(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The first view under [root] whose text is [text], once it is there. */
    fun find(root: View, text: String): View {
        var view: View? = null
        // Searches depth-first from root and keeps the first view whose text equals text exactly.
        waitUntil { view = views(root).firstOrNull { (it as? TextView)?.text?.toString() == text }; view != null }
        return view!!
    }

    /** Clicks the view [id] between idles of the main looper, where ButterKnife re-enables clicks after each one. */
    fun Activity.click(id: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    inline fun <reified T : Activity> Activity.open(id: Int): T =
        findViewById<View>(id).performClick().let { start(nextStarted(this)) }

    fun shown(a: Activity) = texts(a.window.decorView)

    fun row(a: Activity, list: Int, text: String) = row(a.findViewById<ViewGroup>(list), text)

    /** Starts the activity [from] started last, which must be a [T]. */
    inline fun <reified T : Activity> follow(from: Activity): T =
        start<T>(nextStarted(from)!!.also { assertEquals(T::class.java.name, it.component?.className) })

    companion object {
        const val PORT = 8089
        const val DEMO_EMAIL = "demo@bravevo.example"
        const val DEMO_PASSWORD = "demo1234"

        fun texts(view: View): List<String> = when {
            // Anything not VISIBLE is skipped with its whole subtree, so a GONE parent hides
            // visible children too.
            view.visibility != View.VISIBLE -> emptyList()
            // Blank texts are dropped.
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        // Pre-order: the root comes first, then each child's subtree in child order.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

        /** The child of [list] (say a RecyclerView row) that shows [text]. */
        fun row(list: ViewGroup, text: String): View = (0 until list.childCount).map(list::getChildAt).first { text in texts(it) }
    }
}
