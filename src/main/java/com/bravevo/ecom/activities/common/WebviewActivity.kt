/*
 * Shows a web page, a bundled HTML asset or an HTML string in a WebView, under a title passed in
 * the intent. The static start methods fill intent extras. initData copies those extras into
 * fields and then calls startWebViewWithUrl. That method installs a WebViewClient and loads a
 * single source. PDF addresses are routed through the Google Docs viewer: the starting URL always,
 * and links followed inside the page when isPdf is set.
 */
package com.bravevo.ecom.activities.common

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import butterknife.BindView

import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class WebviewActivity : BaseActivity() {

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_ASSET = "ast"
        private const val KEY_HTML = "html"
        private const val KEY_TITLE = "ttl"
        private const val KEY_PDF = "pdf"

        @JvmStatic
        fun startWithURL(context: Context, strId: Int, url: String) =
            startWithURL(context, context.getString(strId), url)

        /**
         * A three-argument call resolves to this overload rather than the defaulted one below. It
         * puts no KEY_PDF extra, so the activity keeps isPdf at its initial true.
         */
        @JvmStatic
        fun startWithURL(context: Context, title: String?, url: String?) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_URL, url)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithURL(context: Context, title: String?, url: String?, isPdf: Boolean = true) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_PDF, isPdf)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithHTML(context: Context, title: String, html: String) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(KEY_HTML, html)
            intent.putExtra(KEY_TITLE, title)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithAsset(context: Context, title: String, fileName: String) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(KEY_ASSET, fileName)
            intent.putExtra(KEY_TITLE, title)
            context.startActivity(intent)
        }


        @JvmStatic
        fun startWithAsset(context: Context, strId: Int, fileName: String) =
            startWithAsset(context, context.getString(strId), fileName)
    }

    @BindView(com.bravevo.basdas.R.id.webview)
    lateinit var mWebView: WebView

    @BindView(R.id.pb_loading)
    lateinit var pb_loading: MaterialProgressBar

    /**
     * A PDF address is appended to this prefix URL-encoded, as googleDocs + Uri.encode(url).
     */
    private val googleDocs = "https://docs.google.com/viewer?url="

    /**
     * Stays true unless the intent carries KEY_PDF. It is checked only for links followed inside
     * the page, never for the starting URL.
     */
    private var isPdf = true
    private var url: String? = null
    private var assetPath: String? = null
    private var htmlPage: String? = null

    override fun initUI() {
        super.initUI()
        prepareToolbarBackground()
    }

    override fun initData() {
        super.initData()
        val bundle = intent?.extras
        if(bundle != null) {
            if(bundle.containsKey(KEY_URL)) {
                // If the key holds a null value, this reads as an empty string.
                // startWebViewWithUrl then treats it as having no URL and falls through to the
                // asset or the HTML.
                url = bundle.getString(KEY_URL, "")
            }
            if(bundle.containsKey(KEY_HTML)) {
                htmlPage = bundle.getString(KEY_HTML, "")
            }

            if(bundle.containsKey(KEY_ASSET)) {
                assetPath = bundle.getString(KEY_ASSET)

            }
            if(bundle.containsKey(KEY_PDF)) {
                isPdf = bundle.getBoolean(KEY_PDF, true)
            }
            if(bundle.containsKey(KEY_TITLE)) {
                setFontedTitle(bundle.getString(KEY_TITLE))
                supportActionBar?.title = bundle.getString(KEY_TITLE)
            }
        }

        startWebViewWithUrl()
    }

    private fun startWebViewWithUrl() {

        // The plain WebViewClient set here is replaced a few lines below. The WebChromeClient
        // stays.
        mWebView.webViewClient = WebViewClient()
        mWebView.webChromeClient = WebChromeClient()

        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true

        mWebView.webViewClient = object: WebViewClient() {

            val PAGE_STARTED = 1
            val PAGE_REDIRECTED = 2
            // Holds the last event: onPageStarted sets 1 and shouldOverrideUrlLoading sets 2.
            // Example: start (1), then a redirect (2). onPageFinished for the old page then leaves
            // the progress bar showing, and the next start resets the state to 1 so its finish
            // hides the bar.
            var webViewPreviousState: Int = 0

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                webViewPreviousState = PAGE_STARTED
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if(webViewPreviousState == PAGE_STARTED) {
                    pb_loading.visibility = View.GONE
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                webViewPreviousState = PAGE_REDIRECTED

                // When isPdf is set, a followed link ending in .pdf, in any letter case, is
                // cancelled by returning true. It is then reloaded through the viewer after 500
                // ms. Other links get the default handling, which lets the WebView load them.
                if(isPdf) {
                    if (url.toLowerCase().endsWith(".pdf")) {
                        mWebView.postDelayed({
                            mWebView.loadUrl(
                                googleDocs + Uri.encode(url)
                            )
                        }, 500)
                        return true
                    }
                }

                return super.shouldOverrideUrlLoading(view, url)
            }

        }

        // The sources are tried in order: a non-empty URL first, then assetPath, then htmlPage.
        if(url != null && (url?.length ?: 0) > 0) {
            url?.also {
                // A starting URL ending in .pdf goes to the viewer whatever isPdf is set to. Any
                // other URL also gets DOM storage turned on.
                if(it.toLowerCase().endsWith(".pdf")) { // Load via Google Docs
                    mWebView.loadUrl(googleDocs+Uri.encode(it))
                } else {
                    mWebView.settings?.also { settings ->
                        settings.domStorageEnabled = true
                        settings.javaScriptEnabled = true
                    }
                    mWebView.loadUrl(it)
                }
            }
        } else if(assetPath != null && (assetPath!!.length ?: 0) > 0) {
            assetPath?.also {
                // Asset names are resolved under the html folder of the app's assets.
                mWebView.loadUrl("file:///android_asset/html/"+it)
            }
        } else if(htmlPage != null && (htmlPage!!.length ?: 0) > 0) {
            htmlPage?.also {
                // The string is rendered as UTF-8 HTML, with no base URL and no history URL.
                mWebView.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Any pending load is stopped once the screen is no longer visible.
        mWebView.stopLoading()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_webview
    }

    override fun needsToRefontTitle(): Boolean {
        return true
    }
}
