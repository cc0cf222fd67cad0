/*
 * Acts as the launch screen: it turns an incoming deep link or app link into a sticky event, then
 * shows a logo video or a bouncing logo while a view model checks for a shop at the saved geo id.
 * The result of that check saves the shop id, routes to onboarding or region selection, and
 * finishes this screen. preInitUI reads the saved shop and the update flag before initUI starts
 * the check.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.App
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCoreConfig
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.SelectRegionActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.base.BaseVMFactory
import com.bravevo.ecom.activities.viewmodel.AddressVm
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.ui.extension.bounce
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkCategory
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkProduct
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkPromotion
import com.bravevo.ecom.utils.eventbus.EBNotifyDeepLinkRating
import com.bravevo.ecom.utils.eventbus.EBNotifyDeepLinkWebLink
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import jonathanfinerty.once.Once
import kotlinx.android.synthetic.main.activity_landing_new.*
import timber.log.Timber

class LandingActivityNew : BaseActivity() {

    /**
     * Read from the launch intent; when true, the config refresh is skipped and region selection
     * opens in update mode.
     */
    private var isUpdateShop = false

    override fun getLayoutID(): Int {
            return R.layout.activity_landing_new
        }

    override fun initData() {
        super.initData()
        // Link handling errors are only logged, so a malformed link cannot stop the landing flow.
        try {
            processDeeplinkAndApplink()
        } catch (e : Exception) {
            Timber.e(e)
            e.printStackTrace()
        }
    }

    /**
     * process our deeplink (From our App)
     *          and
     * appLink (From SMS etc)
     */
    private fun processDeeplinkAndApplink() {
        // Only VIEW intents carrying data are handled; any other launch posts no link event.
        if ((Intent.ACTION_VIEW == intent?.action) && (intent!!.data != null)) {
            val data = intent!!.data
            val validId = data?.getQueryParameter("id")
            // A non-blank id query parameter marks a custom-scheme deep link, which is routed by
            // host; hosts not listed here post nothing.
            if (validId != null && validId.isNotBlank()) {
                when (data?.host) {   // for our DeepLinks
                    "product" -> {
                        goForProduct(validId)
                    }
                    "category" -> {
                        goForCategory(validId)
                    }
                    "promotion", "campaign" -> {
                        goForPromotion(validId)
                    }
                    "webId" -> {
                        goForWebLink(validId)
                    }
                    "rating" -> {
                        goForRating(validId)
                    }
                }
            }
            else {      // for AppLinks (https:// ...
                // App links are routed by path instead: for the path /product/123 the split gives
                // ["", "product", "123"], so the type is product and the id is 123.
                val pathSegments: List<String>? = data?.path?.split("/")
                val type = pathSegments?.get(1)
                val id = pathSegments?.lastOrNull().toString() ?: ""
                when (type) {
                    "product" -> {
                        goForProduct(id)
                    }
                    "category" -> {
                        goForCategory(id)
                    }
                    "promotion", "campaign" -> {
                        goForPromotion(id)
                    }
                    "web" -> {
                        goForWebLink(id)
                    }
                    "rating" -> {
                        goForRating(id)
                    }
                }
            }
        }
    }

    override fun preInitUI() {
        super.preInitUI()

        LoginHelper.token()

        // The saved shop is copied into the shared constant before any screen code reads it.
        Constants.CURRENT_SHOP_ID = EasySharedPref.getShop()
        isUpdateShop = intent?.getBooleanExtra(KEY_IS_UPDATE_SHOP, false)!!

        LoginHelper.token()

        if (!isUpdateShop) {
            GlobalCoreConfig.instance.updateNow()
        }
    }

    override fun shouldShowInternetDialog(): Boolean {
        // The no-internet dialog is requested only while no shop has been saved yet.
        return EasySharedPref.getShop().isEmpty()
    }

    private fun checkOnBoardingAndFinish() {
        // Onboarding opens when the resource flag is on and onboarding has not been marked done;
        // otherwise region selection opens, in update mode if requested.
        if (getBoolById(R.bool.show_onboarding_page) && !Once.beenDone("onBoarding")) {
            OnBoardingActivity.start(context)
        } else {
            if (isUpdateShop) {
                SelectRegionActivity.start(context, true)
            } else {
                SelectRegionActivity.start(context)
            }
        }
        // The landing screen finishes on every route, so pressing back does not return to it.
        finish()
    }

    override fun initUI() {
        super.initUI()
        checkShopExist()
    }

    private fun checkShopExist() {
        var shouldShowVideo = getBoolById(R.bool.should_show_video_on_landing, false)
        // The video is forced off for this flavor and also needs a saved shop; otherwise the logo
        // just bounces.
        if (App.IsYunusFlavor) {
            shouldShowVideo = false
        }
        if (shouldShowVideo && !EasySharedPref.getShop().isNullOrEmpty()) {
            vv_landing.visibility = View.VISIBLE
            vv_landing.bringToFront()
            pb_landing.bringToFront()
            iv_bravevo.bringToFront()
            val uri = Uri.parse("android.resource://${packageName}/raw/${R.raw.bravevo_logo_animation}")
            vv_landing.setVideoURI(uri)
            vv_landing.start()
            // If playback ends before the shop check returns, the flag turns false, so the
            // observer routes at once instead of waiting for a completion that has already
            // happened.
            vv_landing.setOnCompletionListener { shouldShowVideo = false }

            // If something Wrong
            vv_landing.setOnErrorListener { _, _, _ ->
                shouldShowVideo = false
                vv_landing.setHidden(true)
                iv_logo.setHidden(false)
                iv_logo.bringToFront()
                true
            }
        } else {
            iv_logo.bounce()
        }
        val factory = BaseVMFactory(App.netComponent.provideBravevoCoreWS())
        val vm = ViewModelProvider(this, factory).get(AddressVm::class.java)
        prepareWithBaseVMNew(vm)
        vm.shopExists.observe(this, { shopId ->
            if (!shopId.isNullOrBlank()) {
                EasySharedPref.setShopId(shopId)
                Constants.CURRENT_SHOP_ID = shopId
                // While the video is still playing, these listeners replace the earlier ones, so
                // routing happens when playback completes or fails.
                if (shouldShowVideo) {
                    // Video finished successfully
                    vv_landing.setOnCompletionListener {
                        checkOnBoardingAndFinish()
                    }
                    // If something Wrong, just start the app
                    vv_landing.setOnErrorListener { _, _, _ ->
                        checkOnBoardingAndFinish()
                        true
                    }
                } else {
                    checkOnBoardingAndFinish()
                }
            } else {
                // A blank or null shop id still routes onward after fading the logo in; no shop id
                // is saved.
                iv_logo.setVisibilityFading(View.VISIBLE)
                checkOnBoardingAndFinish()
            }
        })
        vm.openErrorDialog.observe(this, { open->
            if (open == true) {
                // The dialog cannot be cancelled and does not auto-dismiss, so each button
                // dismisses it itself; retry reruns the shop check with the saved geo id.
                MaterialDialog(this)
                        .cancelable(false)
                        .noAutoDismiss()
                        .title(R.string.landing_error_dialog_title)
                        .message(R.string.landing_error_dialog_msg)
                        .positiveButton(R.string.try_again) {
                            vm.shopExists(EasySharedPref.getGeoId())
                            it.dismiss()
                        }
                        .negativeButton(R.string.cancel) {
                            finish()
                            it.dismiss()
                        }
                        .show()
            }
        })

        vm.shopExists(EasySharedPref.getGeoId())
    }

    private fun goForCategory(categoryId: String){
        // Each goFor method posts a sticky event carrying the id rather than navigating from here.
        EventBusUtils.safePostSticky(EBNotifDeepLinkCategory(categoryId))
    }

    private fun goForProduct(productId: String){
        EventBusUtils.safePostSticky(EBNotifDeepLinkProduct(productId))
    }

    private fun goForPromotion(promotionId: String) {
        EventBusUtils.safePostSticky(EBNotifDeepLinkPromotion(promotionId))
    }

    private fun goForWebLink(webLink: String) {
        EventBusUtils.safePostSticky(EBNotifyDeepLinkWebLink(webLink))
    }

    private fun goForRating(ratingLink: String) {
        EventBusUtils.safePostSticky(EBNotifyDeepLinkRating(ratingLink))
    }

    companion object {

        @JvmStatic
        val KEY_IS_UPDATE_SHOP = "IS_UPDATE_SHOP"

        @JvmStatic
        fun start(context: Context, isUpdate: Boolean) {
            val starter = Intent(context, LandingActivityNew::class.java)
            starter.putExtra(KEY_IS_UPDATE_SHOP, isUpdate)
            context.startActivity(starter)
        }

    }
}
