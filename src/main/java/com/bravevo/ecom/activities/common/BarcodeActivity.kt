/*
 * Fetches the current user and shows the user's id as the code text; without a login it shows the
 * login prompt dialog and makes no request.
 */
package com.bravevo.ecom.activities.common

import android.app.Activity
import android.content.Intent
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.utils.RxUtils
import kotlinx.android.synthetic.main.activity_barcode.*
import timber.log.Timber

/**
 * Shows the user's loyalty code to be scanned at the till.
 */
class BarcodeActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.activity_barcode

    override fun initData() {
        super.initData()
        if (!isUserLoggedIn) {
            showNeedToLoginDialog()
            return
        }
        addDisposable(RxUtils.androidDefaults(mBravevoWS.user)
            .subscribe({ result ->
                checkForErrWarMes(result)
                // Null data leaves the text empty.
                tv_barcode.text = result.data?.id
            }, { e ->
                Timber.e(e)
                toast(R.string.error)
            }))
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, BarcodeActivity::class.java))
        }
    }
}
