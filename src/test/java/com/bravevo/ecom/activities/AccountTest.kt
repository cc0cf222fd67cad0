/*
 * Drives the account screens through their views against the local backend. Each test checks the
 * UI outcome (toasts, dialogs, activity results, started intents) and then what the backend store
 * and the saved session hold afterwards. Private helpers type into EditTexts, read the showing
 * dialog's texts, wait for a dialog that contains a given message and dismiss it, and read the
 * class name of the last started activity. Tests that need a session call login first; the last
 * test blanks the current shop id.
 */
package com.bravevo.ecom.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bravevo.ecom.AppTest
import com.bravevo.ecom.Constants
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.CAddressListActivity
import com.bravevo.ecom.activities.common.SupportMessageActivity
import com.bravevo.ecom.activities.login.LoginActivity
import com.bravevo.ecom.activities.order.UserOrderActivity
import com.bravevo.ecom.activities.userinfo.ChangePasswordActivity
import com.bravevo.ecom.activities.userinfo.RegisterActivity
import com.bravevo.ecom.activities.userinfo.UserInfoActivity
import com.bravevo.ecom.db.EasySharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Log in, register, change password, log out, the account menu, contact us and support messages. */
class AccountTest : AppTest() {
    /**
     * Each pair holds a view id and the text to put into that EditText.
     */
    private fun Activity.type(vararg fields: Pair<Int, String>) = fields.forEach { findViewById<EditText>(it.first).setText(it.second) }

    /**
     * Joins the visible texts of the showing dialog with newlines, or gives an empty string when
     * no dialog is showing, so that waitUntil can poll it.
     */
    private fun dialogText() = latestDialog()?.let { texts(it.window!!.decorView).joinToString("\n") } ?: ""

    private fun awaitDialog(text: String) {
        waitUntil { text in dialogText() }
        // Dismissing the dialog stops a later awaitDialog from matching this dialog's text.
        latestDialog()!!.dismiss()
    }

    private fun toastIs(activity: Activity, res: Int) = assertEquals(activity.getString(res), ShadowToast.getTextOfLatestToast())

    /**
     * Throws if the activity started nothing, which fails the test.
     */
    private fun started(activity: Activity) = nextStarted(activity)!!.component!!.className

    @Test
    fun loginRefusesWrongPasswordAndRegisterCreatesUserAndLogsIn() {
        val login = start<LoginActivity>()
        login.click(R.id.btn_login)
        // Clicking with both fields empty must stop at local validation with a toast.
        toastIs(login, R.string.fill_all_fields)
        login.type(R.id.et_email to DEMO_EMAIL, R.id.et_password to "wrong")
        login.click(R.id.btn_login)
        awaitDialog("Wrong e-mail or password.")
        assertFalse(LoginHelper.isUserLoggedIn())
        login.type(R.id.et_password to DEMO_PASSWORD)
        login.click(R.id.btn_login)
        waitUntil { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(LoginHelper.isUserLoggedIn())
        // The plain password must not appear among the values of the app's private preferences
        // file after login.
        assertFalse(DEMO_PASSWORD in login.getSharedPreferences("bravevo", Context.MODE_PRIVATE).all.values)
        // Logging out here lets the register flow below start without a session.
        LoginHelper.logout()

        val host = start<LoginActivity>()
        host.click(R.id.tv_register)
        // Register is opened for a result, so its intent is taken from the for-result record and
        // later handed back through receiveResult.
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        val register = start<RegisterActivity>(intent)
        register.type(R.id.et_firstName to "Ece", R.id.et_lastName to "Ak", R.id.et_email to DEMO_EMAIL, R.id.et_password to "pw1")
        register.click(R.id.btn_register)
        // The demo account's e-mail already exists in the seeded store, so the first attempt must
        // be refused.
        awaitDialog("This e-mail is already registered.")
        register.type(R.id.et_email to "ece@bravevo.example")
        register.click(R.id.btn_register)
        waitUntil { register.isFinishing }
        assertEquals("Ece", backend.store().user("ece@bravevo.example")["firstName"].asString)
        assertEquals("ece@bravevo.example", EasySharedPref.userName)
        assertEquals(Activity.RESULT_OK, shadowOf(register).resultCode)
        // Passing RESULT_OK back to the login screen must make it finish as well.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, null)
        assertTrue(host.isFinishing)
    }

    @Test
    fun changePasswordChecksNewOnesMatchAndOldOneOnBackend() {
        login()
        val cp = start<ChangePasswordActivity>()
        cp.click(R.id.btn_change)
        toastIs(cp, R.string.fill_all_fields)
        cp.type(R.id.met_currentPassword to "wrong", R.id.met_newPassword1 to "new123", R.id.met_newPassword2 to "new124")
        cp.click(R.id.btn_change)
        // Mismatched new passwords are caught locally and shown as a field error before any
        // backend call.
        assertEquals(cp.getString(R.string.passwords_do_not_match), cp.met_newPassword2.error)
        cp.type(R.id.met_newPassword2 to "new123")
        cp.click(R.id.btn_change)
        awaitDialog("Your current password is wrong.")
        cp.type(R.id.met_currentPassword to DEMO_PASSWORD)
        cp.click(R.id.btn_change)
        waitUntil { cp.isFinishing }
        assertEquals("new123", backend.store().user(DEMO_EMAIL)["password"].asString)
        // The saved session password is updated along with the backend's.
        assertEquals("new123", EasySharedPref.password)
    }

    @Test
    fun accountMenuRowsOpenTheirScreensAndLogoutClearsSession() {
        login()
        val menu = start<UserInfoActivity>()
        waitUntil { menu.findViewById<TextView>(R.id.tv_userName).text == "Deniz Demir" }
        // Each row must start exactly the mapped activity; started reads the last recorded start.
        mapOf(R.id.tv_contactUs to ContactUsActivity::class, R.id.tv_help to InfoActivity::class,
            R.id.tv_userInfoChangePassword to ChangePasswordActivity::class, R.id.tv_userInfoMyHistory to UserOrderActivity::class,
            R.id.tv_myAddresses to CAddressListActivity::class, R.id.tv_myCoupons to CouponActivity::class
        ).forEach { (row, screen) ->
            menu.click(row)
            assertEquals(screen.java.name, started(menu))
        }
        menu.click(R.id.tv_shops)
        // The shops row reopens the landing screen in update mode rather than as a plain start.
        assertTrue(nextStarted(menu)!!.getBooleanExtra(LandingActivityNew.KEY_IS_UPDATE_SHOP, false))
        menu.click(R.id.tv_userInfoMyData)
        // The dialog text is its visible texts joined by newlines: name, e-mail and birth date.
        awaitDialog("Deniz Demir\n$DEMO_EMAIL\n1990-04-12")
        menu.click(R.id.btn_logout)
        assertFalse(LoginHelper.isUserLoggedIn())
        // Logout must clear the saved user name and send the user to MainActivity.
        assertEquals(null, EasySharedPref.userName)
        assertEquals(MainActivity::class.java.name, started(menu))
    }

    @Test
    fun contactUsFillsInfoDialsAndSendsSupportMessage() {
        chooseShop()
        login()
        val contact = start<ContactUsActivity>()
        waitUntil { contact.tv_title.text == "Bravevo Gıda A.Ş. Kadıköy" }
        val shown = texts(contact.window.decorView)
        assertTrue(shown.containsAll(listOf("Moda Cad. No:40, Kadıköy/İstanbul", "+90 216 555 10 10", "0123456789000015",
            "bravevo@hs01.kep.tr", "İstanbul Ticaret Sicili 123456", "Çağrı merkezi: 0850 555 10 10", "Ayşe Kaya Telefon: +90 532 555 10 11")))
        // Each row must produce an ACTION_DIAL intent with the number from the shop info, spaces
        // removed.
        listOf(R.id.v_call to "tel:08505551010", R.id.v_callShop to "tel:+905325551011").forEach { (row, number) ->
            contact.click(row)
            val dial = nextStarted(contact)!!
            assertEquals(Intent.ACTION_DIAL to number, dial.action to dial.dataString)
        }
        contact.click(R.id.v_email)
        val support = start<SupportMessageActivity>(nextStarted(contact))
        support.click(R.id.btn_send)
        awaitDialog("Please write your message.")
        support.type(R.id.et_subject to "Order", R.id.et_message to "Where is it?")
        support.click(R.id.btn_send)
        waitUntil { support.isFinishing }
        val sent = backend.store().supportMessages().single()
        // The message must carry the logged-in e-mail and the shop id "1" set by chooseShop.
        assertEquals(listOf(DEMO_EMAIL, "1", "Order", "Where is it?"), listOf("email", "shopId", "subject", "message").map { sent[it].asString })
    }

    @Test
    fun contactUsWithoutShopShowsErrorAndCloses() {
        // With an empty shop id the screen has nothing to load, so it must show the error toast
        // and finish.
        Constants.CURRENT_SHOP_ID = ""
        val contact = start<ContactUsActivity>()
        waitUntil { contact.isFinishing }
        toastIs(contact, R.string.error)
    }
}
