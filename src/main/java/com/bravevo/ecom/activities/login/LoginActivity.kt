/*
 * Signs a user in by email and password and reports success to the caller as RESULT_OK. A login
 * click checks the fields, calls the login service, saves the returned session, then fetches the
 * user once to log an analytics login event. The screen finishes when that fetch ends, whether it
 * succeeds or fails. Registration is started for a result, and a successful registration also
 * finishes this screen with RESULT_OK, so the screen that opened login sees the same outcome for
 * either path.
 */
package com.bravevo.ecom.activities.login

import android.app.Activity
import android.content.Intent
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.userinfo.RegisterActivity
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import kotlinx.android.synthetic.main.activity_login.*
import timber.log.Timber

class LoginActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.activity_login

    override fun initUI() {
        super.initUI()
        btn_login.setOnClickListener { login() }
        tv_register.setOnClickListener { RegisterActivity.start(this) }
    }

    private fun login() {
        val email = et_email.text.toString().trim()
        val password = et_password.text.toString()
        // The email is trimmed before this check but the password is kept exactly as typed, so
        // spaces in a password count as content.
        if (email.isEmpty() || password.isEmpty()) {
            toast(R.string.fill_all_fields)
            return
        }
        request(mBravevoWS.login(email, password)) { token ->
            LoginHelper.saveSession(token!!, email, password)
            loggedIn()
        }
    }

    private fun loggedIn() {
        // doFinally closes the screen when the user fetch succeeds, errors or completes, so a
        // failing profile call only skips the analytics event and never holds up the login.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.user)
            .doFinally {
                setResult(Activity.RESULT_OK)
                finish()
            }
            .subscribe({ result -> result.data?.let { FBAnalytics.loginEvent(it) } }, { Timber.e(it) }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RegisterActivity has already saved the session before returning RESULT_OK, so this
        // screen only passes the OK result on to its own caller.
        if (requestCode == RegisterActivity.REQUEST_CODE_REGISTER && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        const val REQUEST_CODE_LOGIN = 4001

        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, LoginActivity::class.java), REQUEST_CODE_LOGIN)
        }
    }
}
