/*
 * Shows the help page fetched from the server. initData sets the title, requests the page named by
 * PAGE_HELP and loads the returned HTML into the web view. The progress bar is hidden whether the
 * call succeeds or fails.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import android.view.View
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.utils.RxUtils
import kotlinx.android.synthetic.main.activity_webview.*
import timber.log.Timber

/**
 * The help page, as the shop's server serves it.
 */
class InfoActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.activity_webview

    override fun initData() {
        super.initData()
        setTitleIfBarAvailable(R.string.help)
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getPage(PAGE_HELP))
            .subscribe({ result ->
                pb_loading.visibility = View.GONE
                checkForErrWarMes(result)
                // Nothing is loaded when data is null, though the answer's errors, warnings or
                // messages are still shown just above.
                result.data?.let { webview.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null) }
            }, { e ->
                pb_loading.visibility = View.GONE
                Timber.e(e)
                toast(R.string.error)
            }))
    }

    companion object {
        private const val PAGE_HELP = "help"

        fun start(context: Context) {
            context.startActivity(Intent(context, InfoActivity::class.java))
        }
    }
}
