/*
 * Shows web content in a modal dialog whose body is a WebView, loaded either from a URL or from an
 * HTML string. Each show call stores its source in the fields. On first use it builds the dialog
 * and WebView, and createDialog loads the stored source itself; on later calls the new source goes
 * into the existing WebView. With the PDF flag set, URLs ending in ".pdf" are swapped for an
 * embedded viewer URL, both the initial one and links followed inside the page. Dismissing drops
 * the WebView reference, so the next show builds a fresh dialog.
 */
package com.bravevo.ecom.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.bravevo.ecom.R

class WebviewDialog(private val mContext: Context) {

    /**
     * Null until the first show; createDialog is the only place that assigns it.
     */
    private var webviewDialog: MaterialDialog? = null

    private var mWebView: WebView? = null
    private var mProgressBar: View? = null
    /**
     * Never changed here, so the custom view is always added without a scroll wrapper.
     */
    private var wrapIntoScrollView = false
    var url: String? = null
    private var html: String? = null
    /**
     * Read by the WebViewClient at navigation time, so it also applies to links followed later,
     * not only to the first URL.
     */
    private var isPdf: Boolean = false

    fun showWithUrl(url: String?) {
        this.url = url
        this.html = null
        // On first use the URL is loaded inside createDialog from the field set above, so it is
        // not loaded again here.
        if (checkIfNull(webviewDialog) || checkIfNull(mWebView))
            createDialog()
        else
            url?.let { mWebView?.loadUrl(it) }
        webviewDialog?.show()
    }

    fun showWithUrl(url: String, isPdf: Boolean) {
        var urlToLoad = url
        this.isPdf = isPdf
        if (isPdf) {
            // Only the lowercased suffix is checked, so "a.PDF" matches but "a.pdf?x=1" does not.
            if (urlToLoad.toLowerCase().endsWith(".pdf"))
                urlToLoad = getPdfUrlFromUrl(urlToLoad)
        }
        showWithUrl(urlToLoad)
    }

    private fun getPdfUrlFromUrl(pdfUrl: String): String {
        // Uri.encode escapes the whole URL, turning ":" and "/" into percent codes, so it travels
        // as a single query value.
        return "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdfUrl)
    }

    fun showWithHtml(html: String?) {
        this.isPdf = false
        this.html = html
        this.url = null
        if (checkIfNull(webviewDialog) || checkIfNull(mWebView))
            createDialog()
        else
            html?.let { mWebView?.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null) }
        webviewDialog?.show()
    }

    private fun createDialog() {
        if (checkIfNull(webviewDialog) || checkIfNull(mWebView))  {
            val inflater = LayoutInflater.from(mContext)
            val dView = inflater.inflate(R.layout.activity_webview, null, false)
            webviewDialog = MaterialDialog(mContext)
                    .customView(view = dView, scrollable = wrapIntoScrollView)
                    .positiveButton(R.string.ok)
                    .cancelOnTouchOutside(false)
            mWebView = webviewDialog?.getCustomView()?.findViewById(com.bravevo.basdas.R.id.webview)
            webviewDialog?.getCustomView()?.let {
                mProgressBar = it.findViewById(R.id.pb_loading)
            }

            mWebView?.apply {
                /* Configure webview client and chrome client */
                webViewClient = WebViewClient()
                webChromeClient = WebChromeClient()
                /* Enable JavaScript for web view */
                settings.javaScriptEnabled = true
                settings.allowFileAccess = true
                settings.domStorageEnabled = true
                webViewClient = object: WebViewClient() {
                    // Tracks the last navigation event, so the spinner is hidden only when a
                    // finish follows a page start, not a redirect.
                    private var webViewPreviousState: Int = 0
                    private val PAGE_STARTED = 1
                    private val PAGE_REDIRECTED = 2
                    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                        webViewPreviousState = PAGE_STARTED
                    }
                    override fun onPageFinished(view: WebView, url: String) {
                        // For the sequence start, redirect, start, finish, the state ends as
                        // PAGE_STARTED and the spinner hides; a finish straight after a redirect
                        // leaves it shown.
                        if (webViewPreviousState == PAGE_STARTED) {
                            mProgressBar!!.visibility = View.GONE
                        }
                    }

                    override fun shouldOverrideUrlLoading(view: WebView, overUrl: String): Boolean {
                        webViewPreviousState = PAGE_REDIRECTED
                        if (isPdf) {
                            if (overUrl.toLowerCase().endsWith(".pdf")) {
                                // Returning true cancels the original navigation, and the viewer
                                // URL is loaded 150 ms later from a posted task.
                                mWebView!!.postDelayed({
                                    mWebView?.loadUrl(getPdfUrlFromUrl(overUrl))
                                }, 150)
                                return true
                            }
                        }
                        return super.shouldOverrideUrlLoading(view, overUrl)
                    }

                }
                /* Load URL in the web view */
                this@WebviewDialog.url?.let {
                    loadUrl(it)
                }
                this@WebviewDialog.html?.let {
                    loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
                }
            }
        }
    }

    /**
     * Only stores the HTML; it is loaded the next time createDialog builds the WebView.
     */
    fun setHtml(html: String?) {
        this.html = html
    }

    fun dismiss() {
        if (checkIfNull(webviewDialog)) return
        webviewDialog?.dismiss()
        // Clearing the WebView makes the next show call rebuild the dialog through createDialog.
        mWebView = null
    }

    private fun checkIfNull(obj: Any?) = obj == null
}
