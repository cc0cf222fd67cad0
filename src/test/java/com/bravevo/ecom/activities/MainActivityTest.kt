/*
 * Exercises the main screen under Robolectric with a paused main looper, which the tests advance
 * by hand with idle. Small extension helpers click a view, idle, and return the class name of the
 * next started activity, so a list of view ids maps straight to a list of opened screens. The
 * flavour helper turns one of the app-wide flavour flags on for the lifetime of one main screen.
 * This lets one test check the bottom menus of several flavours in turn.
 */
package com.bravevo.ecom.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.bravevo.ecom.App
import com.bravevo.ecom.AppTest
import com.bravevo.ecom.Constants
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.CAddressListActivity
import com.bravevo.ecom.activities.category.CategoryActivity
import com.bravevo.ecom.activities.common.BarcodeActivity
import com.bravevo.ecom.activities.common.WebviewActivity
import com.bravevo.ecom.activities.login.LoginActivity
import com.bravevo.ecom.activities.order.OrderSummaryActivity
import com.bravevo.ecom.activities.order.UserOrderActivity
import com.bravevo.ecom.activities.promotion.PromotionActivity
import com.bravevo.ecom.activities.recipe.RecipeActivity
import com.bravevo.ecom.activities.userinfo.UserInfoActivity
import com.bravevo.ecom.utils.eventbus.EBChangeUsername
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.reflect.KMutableProperty0

/** The main screen's user name, buttons, dialogs and extras, and the other flavours' bottom menus. */
class MainActivityTest : AppTest() {
    private fun MainActivity.v(id: Int) = findViewById<View>(id)
    /**
     * Idles for zero milliseconds so tasks already due after the click run before the started
     * intent is read.
     */
    private fun MainActivity.click(id: Int) = v(id).performClick().let { idle(0); opened() }
    private fun MainActivity.opened() = nextStarted(this)?.component?.className
    private fun names(vararg c: Class<*>) = c.map { it.name }
    /**
     * Advances the main looper clock by ms, one second by default, running everything posted with
     * a delay up to then.
     */
    private fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Returns what tapping bottom-menu entry pos starts. Scrolling and then idling lays out and
     * binds the row; the click goes to the entry's first child.
     */
    private fun MainActivity.item(pos: Int): String? {
        val rv = findViewById<RecyclerView>(R.id.rv_bottomMenu)
        rv.scrollToPosition(pos)
        idle(0)
        (rv.findViewHolderForAdapterPosition(pos)!!.itemView as ViewGroup).getChildAt(0).performClick()
        return opened()
    }
    /**
     * The flag is reset in finally even when the block fails, so a flavour does not leak into
     * later tests.
     */
    private fun flavour(flag: KMutableProperty0<Boolean>, block: MainActivity.() -> Unit) {
        flag.set(true)
        try { start<MainActivity>().block() } finally { flag.set(false) }
    }

    @Test
    fun loggedInUserSeesNameAndButtonsOpenTheirScreens() {
        chooseShop()
        login()
        val a = start<MainActivity>()
        val name = a.findViewById<TextView>(R.id.tv_userFullName)
        // Waits for both the fetched full name and the ads icon, which arrive asynchronously.
        waitUntil { name.text.toString() == "Deniz Demir" && a.v(R.id.iv_adsIcon).visibility == View.VISIBLE }
        assertEquals(View.GONE, a.v(R.id.ib_info).visibility)
        // The views are clicked in this order, and each must open the class at the same index.
        assertEquals(names(UserInfoActivity::class.java, PromotionActivity::class.java, CategoryActivity::class.java, RecipeActivity::class.java),
            listOf(R.id.ll_welcomeContainer, R.id.v_compaigns, R.id.v_onlineShopping, R.id.iv_showRecipies).map { a.click(it) })

        // Changing the stored user on the backend and posting the event makes the screen show the
        // new first name.
        backend.store().user(DEMO_EMAIL).addProperty("firstName", "Ece")
        EventBus.getDefault().post(EBChangeUsername())
        waitUntil { name.text.toString() == "Ece Demir" }

        // Back does not finish at once; it shows a leave dialog, and only its positive button
        // finishes the screen.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        val leave = latestDialog() as MaterialDialog
        assertTrue(texts(leave.window!!.decorView).contains(a.getString(R.string.dialog_sure_wanna_leave_app_title)))
        leave.getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun failedUserFetchLogsOutAndPaymentExtraAndForceUpdate() {
        chooseShop()
        // A session whose token the backend rejects makes the user fetch fail.
        LoginHelper.saveSession("bad-token", DEMO_EMAIL, DEMO_PASSWORD)
        // The minimum version is raised only while the screen starts and is reset in finally. The
        // force-update dialog therefore appears here without affecting other tests.
        Constants.MIN_APP_VERSION = 9002
        val a = try {
            // The PConf flag with an order id makes the main screen forward straight to the order
            // summary with that id.
            start<MainActivity>(Intent().putExtra("PConf", true).putExtra("orderId", "1001"))
        } finally {
            Constants.MIN_APP_VERSION = -1
        }
        val summary = nextStarted(a)!!
        assertEquals(OrderSummaryActivity::class.java.name, summary.component!!.className)
        assertEquals("1001", summary.getStringExtra("orderId"))
        // The force-update dialog is searched among all shown dialogs, since it need not be the
        // latest.
        assertTrue(ShadowDialog.getShownDialogs().any { texts(it.window!!.decorView).contains(a.getString(R.string.dialog_force_update_title)) })
        // The failed fetch logs the user out asynchronously; afterwards the welcome area opens the
        // login screen.
        waitUntil { !LoginHelper.isUserLoggedIn() }
        assertEquals(LoginActivity::class.java.name, a.click(R.id.ll_welcomeContainer))
    }

    @Test
    fun flavourMenusOpenTheirScreens() {
        chooseShop()
        login()
        // Expected order of screens for the four menu entries of the Bravo, Aykilic and Sekerciler
        // flavours.
        val menu = names(UserInfoActivity::class.java, BarcodeActivity::class.java, InfoActivity::class.java, ContactUsActivity::class.java)
        // Each pair is a flavour flag and the id of that flavour's more button.
        for ((flag, more) in listOf(App.Companion::IsBravoFlavor to R.id.iv_more, App.Companion::IsAykilicFlavor to R.id.v_more)) flavour(flag) {
            val rv = v(R.id.rv_bottomMenu)
            assertEquals(View.GONE, rv.visibility)
            // There are four rounds, one per entry. More opens the menu and hides itself, and the
            // tap on the entry starts nothing at first. After another second the menu closes, more
            // returns and the entry's screen has been started.
            assertEquals(menu, (0..3).map {
                click(more)
                idle()
                assertEquals(listOf(View.VISIBLE, View.GONE), listOf(rv.visibility, v(more).visibility))
                assertNull(item(it))
                idle()
                assertEquals(listOf(View.GONE, View.VISIBLE), listOf(rv.visibility, v(more).visibility))
                opened()
            })
        }
        flavour(App.Companion::IsYunusFlavor) {
            // The Yunus flavour has eight entries that open their screen at once; the order-list
            // screen appears twice.
            assertEquals(names(WebviewActivity::class.java, UserInfoActivity::class.java, BarcodeActivity::class.java, UserOrderActivity::class.java,
                ContactUsActivity::class.java, CAddressListActivity::class.java, UserOrderActivity::class.java, InfoActivity::class.java),
                (0..7).map { item(it) })
            val rv = findViewById<RecyclerView>(R.id.rv_bottomMenu)
            val arrow = { listOf(findViewById<TextView>(R.id.tv_mores).text.toString(), v(R.id.iv_more).rotation) }
            // Scrolling far to each end flips the label and arrow. At the start it reads more with
            // the arrow at -90 degrees; at the end it reads back to home at 90 degrees.
            rv.scrollBy(-5000, 0)
            assertEquals(listOf(getString(R.string.more), -90f), arrow())
            rv.scrollBy(5000, 0)
            assertEquals(listOf(getString(R.string.back_to_home), 90f), arrow())
        }
        flavour(App.Companion::IsSekercilerFlavor) {
            val buttons = listOf(R.id.v_mainMyAccount, R.id.v_mainBarcode, R.id.v_mainHelp, R.id.v_mainContactUs)
            idle()
            // The four round buttons start hidden. Each round taps the circle menu, which shows
            // the ellipse and that button, and then taps the button.
            assertTrue(buttons.all { v(it).visibility == View.GONE })
            assertEquals(menu, buttons.map {
                v(R.id.v_circleMenu).performClick()
                idle()
                assertTrue(v(R.id.v_bottomEllipse).visibility == View.VISIBLE && v(it).visibility == View.VISIBLE)
                click(it).also { idle() }
            })
            // After the last round, every button and the ellipse are hidden again.
            assertTrue((buttons + R.id.v_bottomEllipse).all { v(it).visibility == View.GONE })
        }
    }
}
