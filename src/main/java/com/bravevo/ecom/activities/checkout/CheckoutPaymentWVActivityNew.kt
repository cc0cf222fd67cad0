/*
 * Shows a payment or card-setup page in a WebView and watches each finished page's URL for success
 * or failure markers. The page is either raw HTML or a URL taken from the launching intent. start
 * packs the page, card, order id and provider name into intent extras. initUI checks those extras
 * and then loadHtml configures the WebView. A success URL logs the checkout, resets the tracker
 * and returns to the main screen with a confirmation bundle, while a failure URL cancels and
 * closes the screen.
 */
package com.bravevo.ecom.activities.checkout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.CreditCard
import com.bravevo.ecom.db.model.PaymentProviders
import com.bravevo.ecom.utils.FBAnalytics
import kotlinx.android.synthetic.main.activity_checkout_payment_wv.*

class CheckoutPaymentWVActivityNew : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(
            context: Context,
            html: String,
            cc: CreditCard? = CreditCard(null, "", "", "", "", false, ""),
            isUrl: Boolean = false,
            orderId: String? = "",
            paymentProviders: PaymentProviders? = null
        ) {
            val intent = Intent(context, CheckoutPaymentWVActivityNew::class.java)
            intent.putExtra(KEY_HTML, html)
            intent.putExtra(KEY_CC, cc)
            intent.putExtra(KEY_IS_URL, isUrl)
            intent.putExtra(ORDER_ID, orderId)
            // Only the provider's name is stored; a null provider leaves this extra null, and it
            // is later read as an empty string for analytics.
            intent.putExtra(KEY_PAYMENT_PROVIDER, paymentProviders?.name)
            context.startActivity(intent)
        }

        private const val KEY_HTML = "html"
        const val KEY_LINK = "iscc"

        private const val KEY_CC = "cc"

        var setCard: Boolean = false

        private const val KEY_IS_URL = "isUrl"

        private const val KEY_PAYMENT_PROVIDER = "paymentProvider"

        const val PAYMENT_CONFIRMED = "PConf"
        const val ORDER_ID = "orderId"
    }

    private val isUrl get() = intent.getBooleanExtra(KEY_IS_URL, false)

    private val orderId get() = intent.getStringExtra(ORDER_ID)

    private val paymentProviderName get() = intent.getStringExtra(KEY_PAYMENT_PROVIDER)

    override fun initUI() {
        super.initUI()

        val htmlPage = if (intent != null && intent.extras != null) {
            intent.extras?.getString(KEY_HTML, "")
        } else {
            null
        }
        val creditCard = if (intent != null && intent.extras != null) {
            intent.extras?.getParcelable<CreditCard>(KEY_CC)
        } else {
            null
        }
        // A missing card or a missing or blank page both end in an error toast and finish before
        // any WebView setup happens.
        if (creditCard == null || htmlPage.isNullOrBlank()) {
            this.toast(R.string.error)
            this.finish()
        } else {
            loadHtml(htmlPage)
            this.prepareToolbarBackground()

        }
    }

    private fun loadHtml(htmlPage: String) {
        wv_payment.webViewClient = WebViewClient()
        wv_payment.webChromeClient = WebChromeClient()
        wv_payment.settings.javaScriptEnabled = true
        wv_payment.settings.domStorageEnabled = true

        wv_payment.webViewClient = object : WebViewClient() {
            // Set to started on each page start and to redirected when navigation is intercepted,
            // so onPageFinished hides the HUD only when no redirect came after the last start.
            private var webViewPreviousState: Int = 0
            private val PAGE_STARTED = 0x1
            private val PAGE_REDIRECTED = 0x2

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                webViewPreviousState = PAGE_STARTED
                hideLoadingHUD()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (webViewPreviousState == PAGE_STARTED) {

                    hideLoadingHUD()

                }
                // Matching is a case-insensitive substring test; for example, a URL ending in
                // "ThreeDSuccess?x=1" lowercases to contain "threedsuccess" and completes the
                // order. Success markers are checked first, so a URL containing both kinds counts
                // as success.
                val lowerCaseUrl = (url ?: "").toLowerCase()
                if (lowerCaseUrl.contains("threedsuccess") || lowerCaseUrl.contains("setcardsuccess") || lowerCaseUrl.contains("gatewaypaymentsuccess")) {
                    complete3D()

                } else if (lowerCaseUrl.contains("threedfail") || lowerCaseUrl.contains("setcardfail") || lowerCaseUrl.contains("gatewaypaymentfail")) {
                    setResult(Activity.RESULT_CANCELED).also { finish() }
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?): Boolean {
                webViewPreviousState = PAGE_REDIRECTED
                // Returning the superclass result leaves the WebView to load the URL itself; only
                // the state is recorded here.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }


        // In HTML mode the base URL is null; in URL mode htmlPage holds the address to open.
        if (!isUrl) {
            wv_payment.loadDataWithBaseURL(null, htmlPage, "text/html", "UTF-8", null)
        } else {
            wv_payment.loadUrl(htmlPage)

        }
        hideLoadingHUD()
    }

    private fun complete3D() {

        completeOrderCompletely()

    }

    private fun completeOrderCompletely() {
        // checkout was confirmed: log it and reset the tracker.
        FBAnalytics.logFinishCheckout(GlobalCart.getInstance(), paymentProviderName ?: "")

        CheckoutTracker.resetTracker()


        val bundle = Bundle()
        bundle.putBoolean(PAYMENT_CONFIRMED, true)
        // The order id is added only when it is non-blank, so with the default empty id the bundle
        // carries just PAYMENT_CONFIRMED.
        orderId?.let {
            if (it.isNotBlank()) bundle.putString(
                ORDER_ID,
                it)
        }
        goToMainActivity(true, bundle)
        // Closes this screen after the main activity has been asked to show the confirmation
        // bundle.
        finish()
    }

    override fun onBackPressed() {
        // Clears the shared companion flag before the default back handling closes the screen.
        setCard = false
        super.onBackPressed()
    }

    override fun getLayoutID() =
        R.layout.activity_checkout_payment_wv

}
