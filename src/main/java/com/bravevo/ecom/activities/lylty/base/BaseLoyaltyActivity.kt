/*
 * Gives loyalty screens a dialog that shows the current user's id as their code, fetched again
 * from the user service on every call.
 */
package com.bravevo.ecom.activities.lylty.base

import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.utils.RxUtils
import timber.log.Timber

abstract class BaseLoyaltyActivity : BaseActivity() {

    // shows the user's loyalty code
    fun showQrCodeDialog() {
        addDisposable(RxUtils.androidDefaults(mBravevoWS.user).subscribe({ rr ->
            val user = rr.data
            // A failed reply, or one without user data, shows no dialog; the reply is handed to
            // checkForErrWarMes instead.
            if (rr.isSuccess && user != null) {
                MaterialDialog(this).show {
                    title(R.string.barcode)
                    message(text = user.id)
                    positiveButton(R.string.ok)
                }
            } else {
                checkForErrWarMes(rr)
            }
        }, { Timber.e(it) }))
    }
}
