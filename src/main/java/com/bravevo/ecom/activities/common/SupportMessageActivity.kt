/*
 * Sends the typed subject and message to the support endpoint; the block given to request shows a
 * done toast and closes the screen.
 */
package com.bravevo.ecom.activities.common

import android.content.Context
import android.content.Intent
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import kotlinx.android.synthetic.main.activity_support_message.*

class SupportMessageActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.activity_support_message

    override fun initUI() {
        super.initUI()
        btn_send.setOnClickListener { sendMessage() }
    }

    private fun sendMessage() {
        // Both texts are sent exactly as typed, with no trimming.
        request(mBravevoWS.sendSupportMessage(et_subject.text.toString(), et_message.text.toString())) {
            toast(R.string.done)
            finish()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SupportMessageActivity::class.java))
        }
    }
}
