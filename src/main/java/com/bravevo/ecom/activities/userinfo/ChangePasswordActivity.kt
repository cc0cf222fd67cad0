/*
 * Changes the user's password through the service after checking the form locally, then stores the
 * new password in shared preferences and closes the screen. The three fields are lateinit and are
 * read only when the button is clicked, so they must be bound by then.
 */
package com.bravevo.ecom.activities.userinfo

import android.content.Context
import android.content.Intent
import android.view.View
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.ui.widget.customviews.CVEditText

/**
 * Its fields and button are bound by the checked-in ChangePasswordActivity_ViewBinding.
 */
class ChangePasswordActivity : BaseActivity() {
    lateinit var met_currentPassword: CVEditText
    lateinit var met_newPassword1: CVEditText
    lateinit var met_newPassword2: CVEditText

    override fun getLayoutID() = R.layout.activity_change_password

    internal fun onChangeButtonClicked(view: View) {
        val current = met_currentPassword.value
        val new1 = met_newPassword1.value
        val new2 = met_newPassword2.value
        when {
            // An empty current password or first new password shows a toast. A mismatch only marks
            // the confirmation field, so a filled first field with an empty second field counts as
            // a mismatch.
            current.isEmpty() || new1.isEmpty() -> toast(R.string.fill_all_fields)
            new1 != new2 -> met_newPassword2.error = getString(R.string.passwords_do_not_match)
            else -> changePassword(current, new1)
        }
    }

    private fun changePassword(current: String, new: String) {
        request(mBravevoWS.changePassword(current, new)) {
            // The stored password is replaced inside the request callback, before the toast and
            // before the screen closes.
            EasySharedPref.password = new
            toast(R.string.done)
            finish()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangePasswordActivity::class.java))
        }
    }
}
