package com.bravevo.ecom.activities.common

import android.content.Context
import android.content.Intent
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.utils.RxUtils
import kotlinx.android.synthetic.main.activity_support_message.*
import timber.log.Timber

class SupportMessageActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.activity_support_message

    override fun initUI() {
        super.initUI()
        btn_send.setOnClickListener { sendMessage() }
    }

    private fun sendMessage() {
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(
            mBravevoWS.sendSupportMessage(et_subject.text.toString(), et_message.text.toString()))
            .subscribe({ result ->
                hideLoadingHUD()
                checkForErrWarMes(result)
                if (result.isSuccess) {
                    toast(R.string.done)
                    finish()
                }
            }, { e ->
                hideLoadingHUD()
                Timber.e(e)
                toast(R.string.error)
            }))
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SupportMessageActivity::class.java))
        }
    }
}
