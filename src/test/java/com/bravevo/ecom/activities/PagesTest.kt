/*
 * Checks screens that show fixed or fetched content. Web pages are opened from one lazily built
 * host activity: the page helper runs a launcher on it, starts the resulting web screen, checks
 * its title and returns the shadow web view, so the test can read what was loaded. Dialog pages
 * are read from the latest shown dialog in the same way. PolicyFragment is attached to a running
 * screen to reach the base fragment's policy helpers.
 */
package com.bravevo.ecom.activities

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.bravevo.ecom.AppTest
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.SelectRegionActivity
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.common.BarcodeActivity
import com.bravevo.ecom.activities.common.ImagePreviewActivity
import com.bravevo.ecom.activities.common.WebviewActivity
import com.bravevo.ecom.activities.recipe.RecipeActivity
import com.bravevo.ecom.ui.dialog.WebviewDialog
import com.mbh.glideslider.SliderLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** Web pages, help and policy pages, image preview, recipes, barcode and onboarding. */
class PagesTest : AppTest() {
    /**
     * A minimal fragment that borrows an existing layout so it can be attached. It fetches the
     * privacy page and shows it either in a dialog or as a full screen titled Privacy.
     */
    class PolicyFragment : BaseFragment() {
        override fun layoutID() = R.layout.activity_recipe
        fun open(inDialog: Boolean) = mBravevoWS.getPage("privacy").let { if (inDialog) showPolicyPageInDialog(it) else showPolicyPage(it, "Privacy") }
    }

    /**
     * Built on first use and reused by every launcher in the same test.
     */
    private val host by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    private fun web(view: View) = shadowOf(view.findViewById<WebView>(R.id.webview))

    /**
     * Fails unless the web screen started from the host has the given toolbar title.
     */
    private fun page(title: String, open: (Activity) -> Unit): ShadowWebView {
        open(host)
        val page = start<WebviewActivity>(nextStarted(host))
        assertEquals(title, page.findViewById<Toolbar>(R.id.toolbar_webview).title)
        return web(page.window.decorView)
    }

    private fun dialogWeb() = web(latestDialog()!!.window!!.decorView)

    @Test
    fun webPagesLoadUrlHtmlAssetAndPdfWithTitle() {
        val url = "https://www.bravevo.example/terms"
        assertEquals(url, page("Terms") { WebviewActivity.startWithURL(it, "Terms", url) }.lastLoadedUrl)
        // Inline HTML, including percent and hash signs, must reach the web view unchanged as
        // data.
        assertEquals("<p>100% #1</p>", page("Hi") { WebviewActivity.startWithHTML(it, "Hi", "<p>100% #1</p>") }.lastLoadDataWithBaseURL.data)
        // An asset name is loaded from the html folder of the app's assets.
        assertEquals("file:///android_asset/html/kvkk.html", page("Kvkk") { WebviewActivity.startWithAsset(it, "Kvkk", "kvkk.html") }.lastLoadedUrl)
        // With the PDF flag the URL is encoded and wrapped in the online document viewer. The
        // dialog uses the embedded gview form instead.
        val pdf = page("Pdf") { WebviewActivity.startWithURL(it, "Pdf", "$url.pdf", true) }
        assertEquals("https://docs.google.com/viewer?url=" + Uri.encode("$url.pdf"), pdf.lastLoadedUrl)

        val info = start<InfoActivity>()
        // The help screen fetches its HTML, so the test waits until it is loaded.
        waitUntil { web(info.window.decorView).lastLoadDataWithBaseURL?.data?.contains("<h1>Help</h1>") == true }
        assertEquals(info.getString(R.string.help), info.findViewById<Toolbar>(R.id.toolbar_webview).title)

        val dialog = WebviewDialog(host)
        dialog.showWithHtml("<p>100% #1</p>")
        assertEquals("<p>100% #1</p>", dialogWeb().lastLoadDataWithBaseURL.data)
        dialog.showWithUrl("$url.pdf", true)
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode("$url.pdf"), dialogWeb().lastLoadedUrl)
        // A dismissed dialog can be shown again with new content.
        dialog.dismiss()
        dialog.showWithHtml("<p>Hi</p>")
        assertEquals("<p>Hi</p>", dialogWeb().lastLoadDataWithBaseURL.data)

        val policy = PolicyFragment()
        // The fragment is attached before it opens pages.
        info.supportFragmentManager.beginTransaction().add(android.R.id.content, policy).commitNow()
        policy.open(true)
        waitUntil { latestDialog()?.findViewById<WebView>(R.id.webview)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("Privacy") } == true }
        policy.open(false)
        // The full-screen form starts its activity only after the page is fetched, so the test
        // waits for it.
        waitUntil { shadowOf(info).peekNextStartedActivity() != null }
        val privacy = start<WebviewActivity>(nextStarted(info))
        assertTrue("<h1>Privacy</h1>" in web(privacy.window.decorView).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun imagePreviewShowsSlidesGoesBackWhenEmptyAndCloses() {
        // Opens the preview for the given URLs from the host with a new image view and returns the
        // started preview screen.
        fun preview(vararg urls: String): ImagePreviewActivity {
            ImagePreviewActivity.start(host, arrayOf(*urls), ImageView(host))
            return start(nextStarted(host))
        }
        val preview = preview("https://cdn.bravevo.example/p/5.jpg", "https://cdn.bravevo.example/p/5b.jpg")
        // The slider's first child is its pager, which has one page per URL.
        assertEquals(2, (preview.findViewById<SliderLayout>(R.id.slider_layout).getChildAt(0) as ViewPager).adapter!!.count)
        assertTrue(!preview.isFinishing)
        preview.click(R.id.img_close)
        assertTrue(preview.isFinishing)
        // With no URLs, the preview finishes at once.
        assertTrue(preview().isFinishing)
    }

    @Test
    fun recipesBarcodeAndOnboardingShowTheirData() {
        val recipes = start<RecipeActivity>()
        waitUntil { recipes.findViewById<ListView>(R.id.lv_recipes).adapter != null }
        val list = recipes.findViewById<ListView>(R.id.lv_recipes).adapter
        // Recipe rows are maps, and their title entries are checked in order.
        assertEquals(listOf("Menemen", "Banana Bread"), (0 until list.count).map { (list.getItem(it) as Map<*, *>)["title"] })

        // Without a login, the barcode screen shows a login-required dialog; after login it shows
        // the user's barcode text.
        start<BarcodeActivity>()
        assertTrue(host.getString(R.string.login_required) in texts(latestDialog()!!.window!!.decorView))
        login()
        val barcode = start<BarcodeActivity>()
        waitUntil { barcode.findViewById<TextView>(R.id.tv_barcode).text == "u1" }

        val onboarding = start<OnBoardingActivity>()
        // Each onboarding text must match the string array in order, with next pressed after each
        // one.
        host.resources.getStringArray(R.array.onboarding_pages).forEach {
            assertEquals(it, onboarding.findViewById<TextView>(R.id.tv_onboardingText).text)
            onboarding.click(R.id.btn_next)
        }
        // Passing the last page opens the region picker and finishes onboarding.
        assertEquals(SelectRegionActivity::class.java.name, nextStarted(onboarding)!!.component!!.className)
        assertTrue(onboarding.isFinishing)
        val again = start<OnBoardingActivity>()
        // Three taps on a fresh onboarding screen finish it without starting anything.
        repeat(3) { again.click(R.id.btn_next) }
        assertTrue(again.isFinishing)
        assertNull(nextStarted(again))
    }
}
