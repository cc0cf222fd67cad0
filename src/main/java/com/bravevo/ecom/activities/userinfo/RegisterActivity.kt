/*
 * Creates an account from the form, saves the returned session the same way login does, then
 * fetches the user once for analytics. The screen finishes with RESULT_OK when that fetch ends,
 * whether it succeeds or fails. The fetch copies the server id onto the local UserToWS, so the
 * registration analytics carry it. LoginActivity starts this screen for a result and passes the OK
 * on.
 */
package com.bravevo.ecom.activities.userinfo

import android.app.Activity
import android.content.Intent
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.UserToWS
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import kotlinx.android.synthetic.main.activity_register.*
import timber.log.Timber

class RegisterActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.activity_register

    internal fun onRegisterClicked() {
        val user = UserToWS(
            email = et_email.text.toString().trim(),
            password = et_password.text.toString(),
            firstName = et_firstName.text.toString().trim(),
            lastName = et_lastName.text.toString().trim()
        )
        // The last name is optional. Email, password and first name must not be empty, with the
        // names and email trimmed first and the password kept as typed.
        if (user.email.isNullOrEmpty() || user.password.isNullOrEmpty() || user.firstName.isNullOrEmpty()) {
            toast(R.string.fill_all_fields)
            return
        }
        request(mBravevoWS.register(user)) { token ->
            LoginHelper.saveSession(token!!, user.email!!, user.password!!)
            registered(user)
        }
    }

    private fun registered(user: UserToWS) {
        addDisposable(RxUtils.androidDefaults(mBravevoWS.user)
            .doFinally {
                setResult(Activity.RESULT_OK)
                finish()
            }
            .subscribe({ result ->
                result.data?.let {
                    // The id is known only after the user fetch. When that fetch returns no data,
                    // logNewUserRegistered still runs with the user as it was built from the form.
                    user.id = it.id
                    FBAnalytics.logSignUp(it)
                }
                FBAnalytics.logNewUserRegistered(user)
            }, { Timber.e(it) }))
    }

    companion object {
        const val REQUEST_CODE_REGISTER = 4002

        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, RegisterActivity::class.java), REQUEST_CODE_REGISTER)
        }
    }
}
