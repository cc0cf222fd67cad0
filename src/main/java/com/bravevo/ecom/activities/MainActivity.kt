/*
 * Runs the shop's home screen across many build flavors. initData refreshes the signed-in user's
 * name from the web service, registers this device for push notifications and requests
 * welcome-page ads. initUI styles the screen per flavor and builds at most one bottom-menu
 * variant. Most variants are a horizontally snapping RecyclerView of ImagedButtonItem entries
 * whose callbacks lead into the shared on*Clicked handlers; three instead animate a menu open and
 * closed, and in two of those the chosen action waits for the closing animation to end. The user's
 * name reaches tv_userFullName from updateUserName, onResume and the view model's userLD observer,
 * and sticky EventBus events from notifications open category, product, promotion or order screens
 * and are then cleared.
 */
package com.bravevo.ecom.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.App
import com.bravevo.ecom.Constants
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.CAddressListActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.base.BaseVMFactory
import com.bravevo.ecom.activities.category.CategoryActivity
import com.bravevo.ecom.activities.common.BarcodeActivity
import com.bravevo.ecom.activities.common.WebviewActivity
import com.bravevo.ecom.activities.login.LoginActivity
import com.bravevo.ecom.activities.order.OrderDetailsActivity
import com.bravevo.ecom.activities.order.OrderSummaryActivity
import com.bravevo.ecom.activities.order.UserOrderActivity
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.activities.promotion.PromotionActivity
import com.bravevo.ecom.activities.promotion.PromotionDetailsActivity
import com.bravevo.ecom.activities.recipe.RecipeActivity
import com.bravevo.ecom.activities.userinfo.UserInfoActivity
import com.bravevo.ecom.activities.viewmodel.MyAccountVM
import com.bravevo.ecom.adapters.BottomMenu3InRowAdapter
import com.bravevo.ecom.adapters.BottomMenu4In2RowAdapter
import com.bravevo.ecom.adapters.BottomMenu4InRowAdapter
import com.bravevo.ecom.animation.AnimationHelper
import com.bravevo.ecom.animation.listener.IDoOnEndOfWholeAnimation
import com.bravevo.ecom.animation.listener.SimpleAnimationListener
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.ImagedButtonItem
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.User
import com.bravevo.ecom.db.model.core.AdsEnum
import com.bravevo.ecom.db.model.core.AdsModel
import com.bravevo.ecom.db.model.requests.RegisterUserDevice
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.ImageLoader
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBChangeUsername
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkCategory
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkProduct
import com.bravevo.ecom.utils.eventbus.EBNotifDeepLinkPromotion
import com.bravevo.ecom.utils.eventbus.EBNotifyDeepLinkRating
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.mbh.hfradapter.ALinearLayoutManager
import com.mbh.hfradapter.MBRecyclerView
import com.onesignal.OneSignal

import io.github.inflationx.calligraphy3.TypefaceUtils

import jonathanfinerty.once.Once

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Keeps only a little state of its own: the bottom menu's scroll state, the last fetched user, the
 * list of views for the circle menu, and a first-resume flag. Everything else is read back from
 * view visibility.
 */
class MainActivity : BaseActivity() {
    /**
     * Last scroll state reported for the bottom menu: atBeginning (0), atEnd (1) or atMiddle (2),
     * starting at atBeginning. It is written only by the scroll listener of the eight-item variant
     * and read by onMoreClicked and bottomMenuScrollChanged.
     */
    private var bottomMenuScrollStatus: Int = 0
    /**
     * User stored by updateUserName, or null until a fetch has run. onResume writes its fullName
     * back into tv_userFullName, and initData refetches while it is null.
     */
    private var mCurrentUserInfo: User? = null

    /**
     * Assigned in initUI. Any read before that, including from an EventBus handler, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myAccountVM: MyAccountVM

    override fun getLayoutID(): Int {
        return R.layout.activity_main
    }

    override fun needsToRefontTitle(): Boolean {
        return true
    }

    /**
     * The four fixed menu views that open/closeBottomSnowyMenu animate together. Only the
     * circle-menu variant's init method sets it; every other path leaves it null, so the !! in
     * those methods would throw.
     */
    private var sekercilerBottomMenu: MutableList<View>? = null
    override fun initData() {
        super.initData()

        LoginHelper.token()

        registerForPushNotification()


        if (LoginHelper.isUserLoggedIn()) {

            // The Once flag limits the fetch to once per app session, but it also runs whenever
            // this instance has no stored user yet. markDone is called right after subscribing,
            // before any response, so a failed request still counts as done for the session flag.
            if (!Once.beenDone(Once.THIS_APP_SESSION, "update_user") || mCurrentUserInfo == null) {

                // The spinner takes the name's place until the response arrives. Both the success
                // and the error branches swap them back.
                mpb_userLoginLoading.visibility = View.VISIBLE
                tv_userFullName.visibility = View.INVISIBLE

                EasySharedPref.userName
                EasySharedPref.password

                // A response with isSuccess passes its data to updateUserName. An unsuccessful
                // response and a network error both call LoginHelper.logout, so a failed refresh
                // ends with the user logged out.
                addDisposable(RxUtils.androidDefaults(mBravevoWS.user)
                        .subscribe({ r ->

                            if (r.isSuccess) {
                                updateUserName(r.data)
                            } else {
                                LoginHelper.logout()
                            }

                            mpb_userLoginLoading.visibility = View.GONE
                            tv_userFullName.visibility = View.VISIBLE

                        }) { e ->
                            mpb_userLoginLoading.visibility = View.GONE
                            tv_userFullName.visibility = View.VISIBLE

                            LoginHelper.logout()

                            Timber.e(e)
                        }
                )

                Once.markDone("update_user")
            }

            // Read only for logged-in users. A missing extra defaults to false and skips the
            // check.
            if (intent.getBooleanExtra("ASK_CONFIRMATION", false)) {
                checkUserConfirmationState(true)
            }
        }
        // Ads are requested whether or not anyone is logged in.
        loadAds()
    }

    /**
     * Sends this device's OneSignal user id to the backend. A null device state or a null userId
     * returns without a request. retry(2) resubscribes up to twice on error, for at most three
     * attempts; a last failure is only printed, and any exception thrown while building the
     * request is caught and printed too.
     */
    private fun registerForPushNotification() {
        try {
            val deviceState = OneSignal.getDeviceState()
            val userId = deviceState?.userId ?: return

            addDisposable(RxUtils.androidDefaults(mBravevoWS.RegisterDevice(RegisterUserDevice(userId, "YOUR_ONESIGNAL_APP_ID")))
                    .retry(2)
                    .subscribe({ rr ->
                        Timber.i("Registered device -> " + rr.data)

                    }) { e ->
                        e.printStackTrace()
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back never leaves the screen directly. Only the dialog's positive button calls the
     * superclass handler, which does the default back handling; the negative button just closes
     * the dialog.
     */
    override fun onBackPressed() {
        MaterialDialog(context).show {
            title(R.string.dialog_sure_wanna_leave_app_title)
            positiveButton(R.string.yes) {
                super.onBackPressed()
            }
            negativeButton(R.string.no)
        }
    }


    override fun onResume() {
        super.onResume()
        // Overwrites whatever the userLD observer last wrote with the stored user's name, whenever
        // a user has been stored.
        if (mCurrentUserInfo != null) {
            tv_userFullName.text = mCurrentUserInfo!!.fullName
        }
        // The null check matters because the synthetic property yields null when the inflated
        // layout has no view with this id. A tap on the shop name opens LandingActivityNew with
        // true.
        if (tv_shopName != null) {
            tv_shopName.text = EasySharedPref.shopName
            tv_shopName.setOnClickListener {
                LandingActivityNew.start(context, true)
            }
        }

        // The first resume after creation stops here, so the title hiding below runs only when
        // coming back to this screen. Nothing sets isFirstTime back to true.
        if (isFirstTime) {
            isFirstTime = false
            return
        }

        // On this flavor the campaign and shopping click handlers make a title visible just before
        // leaving. Returning hides it 800 ms later, so it shows briefly on the way back.
        if (App.IsSekercilerFlavor) {

            if (tv_onlineShoppingTitle.visibility == View.VISIBLE) {
                postDelayed({
                    tv_onlineShoppingTitle.visibility = View.GONE
                }, 800)
            }

            if (tv_compaignTitle.visibility == View.VISIBLE) {
                postDelayed({
                    tv_compaignTitle.visibility = View.GONE
                }, 800)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.safeUnregister(this)
    }

    /**
     * Stores the user and, when it is non-null, shows its full name at 15 sp. A null user still
     * shows the name view, hides the spinner and dismisses the loading HUD, which closes the
     * loading state opened by initData or onActivityResult. With a null user the old text stays.
     */
    private fun updateUserName(user: User?) {
        mCurrentUserInfo = user

        if (user != null) {
            tv_userFullName.text = mCurrentUserInfo!!.fullName
            tv_userFullName.textSize = 15f
        }
        tv_userFullName.visibility = View.VISIBLE
        mpb_userLoginLoading.visibility = View.GONE
        hideLoadingHUD()
    }

    /**
     * True until the first onResume consumes it.
     */
    private var isFirstTime: Boolean = true

    override fun initUI() {
        super.initUI()

        // prepareVMListener has to come after this assignment because it observes myAccountVM.
        myAccountVM = ViewModelProvider(this, BaseVMFactory(App.netComponent.provideBravevoCoreWS())).get(MyAccountVM::class.java)
        prepareVMListener()

        FBAnalytics.logLoadEvent("shop_start")

        // For the listed flavors, FLAG_LAYOUT_NO_LIMITS lets the window lay out past the screen
        // bounds, under the system bars.
        if (App.IsTahtakaleFlavor || App.IsSnowyFlavor || App.IsSariyerFlavor || App.IsSekercilerFlavor || App.IsBravoFlavor || App.IsJetGrossFlavor ||
                App.IsBegendikFlavor || App.IsEgesokFlavor || App.IsIkiAgrossFlavor || App.IsAykilicFlavor || App.IsBalmarFlavor || App.IsOliFlavor ||
                App.IsRammarFlavor || App.IsEkobaymarFlavor || App.IsDuzgunFlavor || App.IsCanpolatlarFlavor || App.IsOzpasFlavor) {
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        setSupportActionBar(toolbar_main)

        // ib_info opens onboarding, so it is hidden when the bool resource turns that page off.
        if (!getBoolById(R.bool.show_onboarding_page)) {
            ib_info.visibility = View.GONE
        }

        // These flavors render both main titles in the sign-painter font; their menu adapters get
        // the same typeface.
        if (App.IsBegendikFlavor || App.IsOzmarFlavor || App.IsOzbesinFlavor) {
            val typeface = TypefaceUtils.load(assets, "fonts/sign_painter.ttf")
            tv_compaignTitle.typeface = typeface
            tv_onlineShoppingTitle.typeface = typeface
        }

        if (App.IsCanpolatlarFlavor) {
            val typeface = TypefaceUtils.load(assets, "fonts/app_font.ttf")
            tv_compaignTitle.typeface = typeface
            tv_onlineShoppingTitle.typeface = typeface
        }

        // Hides the city labels under both main cards when the constant turns them off.
        if (!Constants.SHOW_CITY_LABELS_ON_MAIN_PAGE) {
            tv_campaignFormatted.visibility = View.GONE
            tv_onlineShopeFormatted.visibility = View.GONE
        }

        // Both extras are needed. The order summary then opens straight away on top of this
        // screen, which stays beneath it.
        if (intent.hasExtra("PConf") && intent.hasExtra("orderId")) {
            OrderSummaryActivity.start(context, intent.getStringExtra("orderId")!!)
        }

        // Must run only once per view. PagerSnapHelper.attachToRecyclerView throws
        // IllegalStateException when the RecyclerView already has a fling listener from an earlier
        // call.
        initBottomMenu()

        // forces an update when the required version is above this build's version (9001)
        if (Constants.MIN_APP_VERSION > 0 && Constants.MIN_APP_VERSION > 9001) {
            showNeedToForceUpdate()
        }
    }

    /**
     * Blocking dialog. noAutoDismiss keeps it open after the button is pressed, and with both
     * cancel options off the only thing left to do is goToStorePage.
     */
    private fun showNeedToForceUpdate() {
        MaterialDialog(this).show {
            noAutoDismiss()
            cancelOnTouchOutside(false)
            cancelable(false)

            title(R.string.dialog_force_update_title)
            message(R.string.dialog_force_update_message)

            positiveButton(R.string.update) {
                goToStorePage()
            }
        }
    }

    /**
     * Requests the mobile welcome-page ads and hands the response data to processAdsModel. An
     * error is only logged, so the ad icon keeps its layout state.
     */
    private fun loadAds() {
        addDisposable(RxUtils.androidDefaults(mBravevoWS.Ads(AdsEnum.Platform.Mobile, AdsEnum.Page.Welcome, ""))
                .subscribe({ rr -> processAdsModel(rr.data) }) { e -> Timber.e(e) })
    }

    /**
     * A null model returns at once, without calling the superclass either. Otherwise the
     * superclass handles the model first, and then this method shows the first icon, if any, in
     * iv_adsIcon.
     */
    override fun processAdsModel(adsModel: AdsModel?) {
        if (adsModel != null) {
            super.processAdsModel(adsModel)
        } else {
            return
        }

        val icons = adsModel.icons
        // With no icons, iv_adsIcon keeps whatever visibility the layout gives it.
        if (icons == null || icons.isEmpty()) {
            return
        }

        iv_adsIcon.visibility = View.VISIBLE
        // Only the first icon is shown and logged. With three icons, icons[1] and icons[2] are
        // ignored.
        val icon = icons[0]
        ImageLoader.loadImage(context, iv_adsIcon, icon.imageUrl)

        FBAnalytics.logAdSponsorViewMain(icon)

    }

    private fun initBottomMenu() {
        // Shared setup for every RecyclerView variant. The cache of 20 keeps up to 20 off-screen
        // item views so scrolling back does not rebind them.
        rv_bottomMenu.layoutManager = ALinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rv_bottomMenu.setHasFixedSize(true)
        rv_bottomMenu.setItemViewCacheSize(20)

        // The first matching flavor flag wins, so if several were true only the earliest branch
        // would run. If none matches, rv_bottomMenu gets no adapter and stays empty.
        if (App.IsYunusFlavor) {
            initBottomMenuYUNUS()
        } else if (App.IsSeraFlavor) {
            initBottomMenuSERA()
        } else if (App.IsCanAvmFlavor || App.IsShowFlavor || App.IsCelikkayalarFlavor) {
            initBottomMenuCanAVM()
        } else if (App.IsBasgimpaFlavor) {
            initBottomMenuBasgimpa()
        } else if (App.IsBeeGrossFlavor || App.IsAmarktFlavor || App.IsGozdeFlavor || App.IsDevGrossFlavor) {
            initBottomMenuBeeGross()
        } else if (App.IsSnowyFlavor) {
            initBottomMenuSnowy()
        } else if (App.IsTahtakaleFlavor) {
            initBottomMenuTahtakale()
        } else if (App.IsSariyerFlavor) {
            initBottomMenuSariyer()
        } else if (App.IsBegendikFlavor) {
            initBottomMenuBegendik()
        } else if (App.IsOzmarFlavor) {
            initBottomMenuOzmar()
        } else if (App.IsOzbesinFlavor) {
            initBottomMenuOzbesin()
        } else if (App.IsIkiAgrossFlavor) {
            initBottomMenuIkiAgross()
        } else if (App.IsAykilicFlavor) {
            initBottomMenuAykilic()
        } else if (App.IsEgesokFlavor) {
            initBottomMenuEgesok()
        } else if (App.IsBalmarFlavor) {
            initBottomMenuBalmar()
        } else if (App.IsSekercilerFlavor) {
            initBottomMenuSekerciler()
        } else if (App.IsBravoFlavor) {
            initBottomMenuBravo()
        } else if (App.IsJetGrossFlavor) {
            initBottomMenuJetGross()
        } else if (App.IsRammarFlavor) {
            initBottomMenuRammar()
        } else if (App.IsEkobaymarFlavor) {
            initBottomMenuEkobaymar()
        } else if (App.IsOliFlavor) {
            initBottomMenuOli()
        } else if (App.IsDuzgunFlavor) {
            initBottomMenuDuzgun()
        } else if (App.IsCanpolatlarFlavor) {
            initBottomMenuCanpolatlar()
        } else if (App.IsOzpasFlavor) {
            initBottomMenuOzpas()
        } else if (App.IsGunFlavor) {
            initBottomMenuGun()
        } else if (App.IsCergibozanlarFlavor) {
            initBottomMenuCergibozanlar()
        }

    }

    /**
     * This variant uses four fixed layout views instead of the RecyclerView, which keeps only the
     * layout manager set above.
     */
    private fun initBottomMenuJetGross() {
        v_mainBarcode.setOnClickListener { this.onBarcodeClicked(it) }
        v_mainContactUs.setOnClickListener { this.onContactUsClicked(it) }
        v_mainHelp.setOnClickListener { this.onHelpClicked(it) }
        v_mainMyAccount.setOnClickListener { this.onMyAccountClicked(it) }
    }

    /**
     * Slide variant. Each item's callback first closes the menu through toggleBottomBravoMenu and
     * passes an action built from this activity and the clicked view; the action runs when the
     * slide-out ends. The menu starts GONE with iv_more showing, which isBottomBravoMenuOpened
     * reads as closed.
     */
    private fun initBottomMenuBravo() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) {
                            toggleBottomBravoMenu(
                                    BravoMenuMyAccountAction(this, it)
                            )
                        },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { toggleBottomBravoMenu(BravoMenuBarcodeAction(this, it)) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { toggleBottomBravoMenu(BravoMenuHelpAction(this, it)) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { toggleBottomBravoMenu(BravoMenuContactUsAction(this, it)) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
        rv_bottomMenu.visibility = View.GONE

        // The more button toggles the menu with no follow-up action.
        iv_more.setOnClickListener { toggleBottomBravoMenu(null) }
    }

    /**
     * The open state comes only from iv_more: hidden or INVISIBLE means the menu is out. No
     * separate flag exists, so anything else that changes iv_more's visibility changes the answer
     * here.
     */
    private fun isBottomBravoMenuOpened(): Boolean {
        return iv_more.visibility != View.VISIBLE
    }

    /**
     * Swaps the menu and iv_more with a slide. Closed → open: the menu becomes VISIBLE and pulls
     * in while iv_more pushes out and is set GONE when that ends. Open → closed: iv_more becomes
     * VISIBLE and pulls in, the menu pushes out and goes GONE, and then the passed action, if any,
     * runs.
     */
    private fun toggleBottomBravoMenu(doOnEndOfWholeAnimation: IDoOnEndOfWholeAnimation?) {

        val pushOut = AnimationUtils.loadAnimation(context, R.anim.push_out_right)
        val pullIn = AnimationUtils.loadAnimation(context, R.anim.pull_in_right)

        // Clears animations left from a previous toggle so the new ones replace them instead of
        // piling up.
        rv_bottomMenu.clearAnimation()
        iv_more.clearAnimation()

        if (isBottomBravoMenuOpened()) {

            iv_more.visibility = View.VISIBLE
            iv_more.animation = pullIn
            rv_bottomMenu.animation = pushOut

            // Only the outgoing animation has a listener. The hiding and the action wait for it,
            // while the incoming view is already visible from the start.
            pushOut.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(finishedAnimation: Animation) {
                    rv_bottomMenu.visibility = View.GONE
                    doOnEndOfWholeAnimation?.doIt()
                }
            })
        } else {

            rv_bottomMenu.visibility = View.VISIBLE
            rv_bottomMenu.animation = pullIn
            iv_more.animation = pushOut

            pushOut.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(finishedAnimation: Animation) {
                    iv_more.visibility = View.GONE
                    doOnEndOfWholeAnimation?.doIt()
                }
            })
        }

    }

    /**
     * Open means the ellipse backdrop is visible. The menu views' own visibility is not checked.
     */
    private fun isBottomSnowyMenuOpened(): Boolean {
        return v_bottomEllipse.visibility == View.VISIBLE
    }

    /**
     * Returns early when already open, so repeated calls don't restart the animations. The ellipse
     * fades in with 100 passed as the duration argument, and each view in sekercilerBottomMenu is
     * translated in with a fade.
     */
    private fun openBottomSnowyMenu() {

        if (isBottomSnowyMenuOpened()) return

        v_bottomEllipse.visibility = View.VISIBLE
        AnimationHelper.animateWithFade(v_bottomEllipse, true, 100, null)

        sekercilerBottomMenu!!.forEach {
            AnimationHelper.translateWithFadeViewToXY(it, true, null)
        }
    }


    /**
     * The ellipse becomes GONE only in the fade-out's end callback, so isBottomSnowyMenuOpened
     * still reports open until then. A toggle during that fade therefore calls close again, which
     * starts the fade-out and slide-out once more.
     */
    private fun closeBottomSnowyMenu() {

        if (!isBottomSnowyMenuOpened()) return

        v_bottomEllipse.visibility = View.VISIBLE
        AnimationHelper.animateWithFade(v_bottomEllipse, false, 100, object : IDoOnEndOfWholeAnimation {
            override fun doIt() {
                v_bottomEllipse.visibility = View.GONE
            }

        })

        sekercilerBottomMenu!!.forEach {
            AnimationHelper.translateWithFadeViewToXY(it, false, null)
        }
    }

    /**
     * Wired to the circle view. It picks open or close from the ellipse's visibility.
     */
    private fun toggleBottomSnowyMenu() {
        if (isBottomSnowyMenuOpened()) {
            closeBottomSnowyMenu()
        } else {
            openBottomSnowyMenu()
        }
    }


    /**
     * Shows both titles for 1000 ms. A hide that is still pending is not cancelled, so an earlier
     * call's hide can also hide titles shown by a later one.
     */
    private fun showTitlesTemporarly() {
        tv_onlineShoppingTitle.visibility = View.VISIBLE
        tv_compaignTitle.visibility = View.VISIBLE

        postDelayed({
            tv_onlineShoppingTitle.visibility = View.GONE
            tv_compaignTitle.visibility = View.GONE
        }, 1000)
    }

    /**
     * Circle-menu variant. The four fixed views run their action and then close the menu, and the
     * same views go into sekercilerBottomMenu for the open/close animations. An adapter with the
     * same four actions is also set on rv_bottomMenu.
     */
    private fun initBottomMenuSekerciler() {
        v_mainBarcode.setOnClickListener {
            onBarcodeClicked(it)
            closeBottomSnowyMenu()
        }
        v_mainContactUs.setOnClickListener {
            onContactUsClicked(it)
            closeBottomSnowyMenu()
        }
        v_mainHelp.setOnClickListener {
            onHelpClicked(it)
            closeBottomSnowyMenu()
        }
        v_mainMyAccount.setOnClickListener {
            onMyAccountClicked(it)
            closeBottomSnowyMenu()
        }

        sekercilerBottomMenu = mutableListOf<View>()
        sekercilerBottomMenu?.add(v_mainContactUs)
        sekercilerBottomMenu?.add(v_mainMyAccount)
        sekercilerBottomMenu?.add(v_mainBarcode)
        sekercilerBottomMenu?.add(v_mainHelp)

        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(null) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(null) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(null) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(null) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter

        // Cast to CardView, so the campaign container's first child must be one or this throws
        // ClassCastException. Its size is read only inside the delayed block, after layout has
        // run.
        val compaignCard = (v_compaigns.getChildAt(0)) as CardView

        // size the circle menu like the campaign card once it has been laid out
        postDelayed({
            val circleCard = (v_circleMenu.getChildAt(0)) as CardView
            val circleCardParams = (circleCard.layoutParams) as RelativeLayout.LayoutParams

            circleCardParams.width = compaignCard.width
            circleCardParams.height = compaignCard.height
            circleCard.layoutParams = circleCardParams

            // Shows both titles briefly once the circle card has its size.
            showTitlesTemporarly()

            // Every menu view is set GONE, so the circle menu starts closed; their screen
            // locations are read first.
            sekercilerBottomMenu!!.forEach {
                val location = IntArray(2)
                it.getLocationOnScreen(location)
                it.visibility = View.GONE
            }
        }, 300)

        // Toggles the menu open or closed.
        v_circleMenu.setOnClickListener {
            toggleBottomSnowyMenu()
            Timber.i("Clicked ActionButton")
        }
    }

    /**
     * Four-entry page-snapping menu. Each entry passes null, which is fine because every
     * on*Clicked handler ignores its view argument.
     */
    private fun initBottomMenuSnowy() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(null) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(null) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(null) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(null) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Same four actions and adapter as the variant above, in the same order.
     */
    private fun initBottomMenuTahtakale() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(null) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(null) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(null) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(null) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Eight-entry variant shown three per row. The home entry passes 0 as its label, which is
     * never a valid Android resource id. Its scroll listener keeps bottomMenuScrollStatus up to
     * date so iv_more can flip between "more" and "back to home".
     */
    private fun initBottomMenuYUNUS() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_yunus_home, 0) { onYunusHomeClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_todo, R.string.my_orders) { onMyOrdersClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_note, R.string.my_addresses) { onMyAddressesClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_cancel_order, R.string.cancel_order) { onMyOrdersClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) }
                )
        )

        val adapter = BottomMenu3InRowAdapter(list)

        // Each callback returns early when the state hasn't changed, so bottomMenuScrollChanged
        // runs only on transitions. Repeated most-right reports while resting at the end update
        // the arrow once.
        rv_bottomMenu.setLeftOnRightScrollListener(object : MBRecyclerView.OnLeftRightScrollListener() {
            override fun onScrolledToMostRight() {
                if (bottomMenuScrollStatus == atEnd) return

                bottomMenuScrollStatus = atEnd
                bottomMenuScrollChanged()
            }

            override fun onScrolledToMostLeft() {
                if (bottomMenuScrollStatus == atBeginning) return

                bottomMenuScrollStatus = atBeginning
                bottomMenuScrollChanged()
            }

            override fun onScrolledToMiddle() {
                if (bottomMenuScrollStatus == atMiddle) return

                bottomMenuScrollStatus = atMiddle
                bottomMenuScrollChanged()
            }
        })

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Same four actions, ordered help, barcode, account, contact.
     */
    private fun initBottomMenuSariyer() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Four entries in a single row. The adapter gets the sign-painter typeface that initUI also
     * applies to this flavor's titles.
     */
    private fun initBottomMenuBegendik() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list, TypefaceUtils.load(assets, "fonts/sign_painter.ttf"))

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Same entries and typeface as the variant above.
     */
    private fun initBottomMenuOzmar() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list, TypefaceUtils.load(assets, "fonts/sign_painter.ttf"))

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Same entries and typeface as the two variants above.
     */
    private fun initBottomMenuOzbesin() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list, TypefaceUtils.load(assets, "fonts/sign_painter.ttf"))

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Plain four-in-row menu with the default typeface.
     */
    private fun initBottomMenuIkiAgross() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Fade counterpart of the slide variant. Items close the menu and run their action when the
     * fade-out ends, and v_more plays the part iv_more plays there. The menu starts GONE.
     */
    private fun initBottomMenuAykilic() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) {
                            toggleBottomAykilicMenu(
                                    AykilicMenuMyAccountAction(this, it)
                            )
                        },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { toggleBottomAykilicMenu(AykilicMenuBarcodeAction(this, it)) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { toggleBottomAykilicMenu(AykilicMenuHelpAction(this, it)) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { toggleBottomAykilicMenu(AykilicMenuContactUsAction(this, it)) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
        rv_bottomMenu.visibility = View.GONE

        // Toggles without a follow-up action.
        v_more.setOnClickListener { toggleBottomAykilicMenu(null) }
    }

    /**
     * Open means v_more is not VISIBLE. Only v_more's visibility carries this state.
     */
    private fun isBottomAykilicMenuOpened(): Boolean {
        return v_more.visibility != View.VISIBLE
    }

    /**
     * Same state machine as toggleBottomBravoMenu, with center fades instead of slides. Closed →
     * open shows the menu and hides v_more when its fade-out ends; open → closed shows v_more,
     * hides the menu at the end of its fade, then runs the action.
     */
    private fun toggleBottomAykilicMenu(doOnEndOfWholeAnimation: IDoOnEndOfWholeAnimation?) {
        val fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_center)
        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_center)

        rv_bottomMenu.clearAnimation()
        v_more.clearAnimation()

        if (isBottomAykilicMenuOpened()) {

            v_more.visibility = View.VISIBLE
            v_more.animation = fadeIn
            rv_bottomMenu.animation = fadeOut

            fadeOut.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(finishedAnimation: Animation) {
                    rv_bottomMenu.visibility = View.GONE
                    doOnEndOfWholeAnimation?.doIt()
                }
            })
        } else {

            rv_bottomMenu.visibility = View.VISIBLE
            rv_bottomMenu.animation = fadeIn
            v_more.animation = fadeOut

            fadeOut.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(finishedAnimation: Animation) {
                    v_more.visibility = View.GONE
                    doOnEndOfWholeAnimation?.doIt()
                }
            })
        }

    }

    /**
     * Plain four-in-row menu.
     */
    private fun initBottomMenuEgesok() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Plain four-in-row menu. Its titles use app_font.ttf in initUI, but the adapter keeps its
     * default typeface.
     */
    private fun initBottomMenuCanpolatlar() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Plain four-in-row menu.
     */
    private fun initBottomMenuBalmar() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Four-in-row menu whose labels use the sign-painter typeface, although initUI does not
     * restyle this flavor's titles.
     */
    private fun initBottomMenuOli() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list, TypefaceUtils.load(assets, "fonts/sign_painter.ttf"))

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Four-in-row menu with app_font.ttf for its labels.
     */
    private fun initBottomMenuDuzgun() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list, TypefaceUtils.load(assets, "fonts/app_font.ttf"))

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Plain four-in-row menu.
     */
    private fun initBottomMenuRammar() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Plain four-in-row menu.
     */
    private fun initBottomMenuEkobaymar() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Four entries laid out by the two-row adapter; a read-only list is enough because nothing
     * adds to it.
     */
    private fun initBottomMenuBeeGross() {
        val list = listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
        )

        val adapter = BottomMenu4In2RowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Two-row layout with my orders where the barcode is elsewhere; opening orders requires login.
     */
    private fun initBottomMenuSERA() {
        val list = listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_todo, R.string.my_orders) { onMyOrdersClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
        )

        val adapter = BottomMenu4In2RowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Two-row layout whose items pass 0 as the label, which is never a valid resource id. How they
     * render depends on the adapter.
     */
    private fun initBottomMenuBasgimpa() {
        val list = listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, 0) { onMyAccountClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_barcode, 0) { onBarcodeClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_help, 0) { onHelpClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_contacts, 0) { onContactUsClicked(it) }
        )

        val adapter = BottomMenu4In2RowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Two-row layout shared by three flavors.
     */
    private fun initBottomMenuCanAVM() {
        val list = listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
        )

        val adapter = BottomMenu4In2RowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Plain four-in-row menu.
     */
    private fun initBottomMenuOzpas() {
        val list = mutableListOf<ImagedButtonItem>()
        list.addAll(
                listOf(
                        ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) },
                        ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) }
                )
        )

        val adapter = BottomMenu4InRowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Two-row layout ordered account, contact, barcode, help.
     */
    private fun initBottomMenuGun() {
        val list = listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) }
        )

        val adapter = BottomMenu4In2RowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }

    /**
     * Same entries and order as the variant above.
     */
    private fun initBottomMenuCergibozanlar() {
        val list = listOf(
                ImagedButtonItem(R.drawable.ic_main_myaccount, R.string.my_account) { onMyAccountClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_contacts, R.string.contactus) { onContactUsClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_barcode, R.string.barcode) { onBarcodeClicked(it) },
                ImagedButtonItem(R.drawable.ic_main_help, R.string.help) { onHelpClicked(it) }
        )

        val adapter = BottomMenu4In2RowAdapter(list)

        PagerSnapHelper().attachToRecyclerView(rv_bottomMenu)
        rv_bottomMenu.adapter = adapter
    }


    /**
     * Applies only to the eight-item flavor. At the end, the label reads "back to home" and the
     * arrow drawable is turned 90°; at the beginning or in the middle it reads "more" and is
     * turned -90°. The same drawable is used both ways.
     */
    private fun bottomMenuScrollChanged() {
        if (App.IsYunusFlavor) {
            if (bottomMenuScrollStatus == atEnd) {
                tv_mores.setText(R.string.back_to_home)
                iv_more.setImageResource(R.drawable.ic_arrow_dawn)
                iv_more.rotation = 90f
            } else {
                tv_mores.setText(R.string.more)
                iv_more.setImageResource(R.drawable.ic_arrow_dawn)
                iv_more.rotation = -90f
            }
        }
    }

    @OnClick(R.id.ib_info)
    fun onInfoClicked() {
        FBAnalytics.logClick("view_onboarding")

        OnBoardingActivity.start(context)
    }

    /**
     * Logged-in users go to their info screen; others to login.
     */
    @OnClick(R.id.ll_welcomeContainer)
    fun onWelcomeContainerClicked() {
        if (LoginHelper.isUserLoggedIn()) {
            UserInfoActivity.start(context)
        } else {
            LoginActivity.start(activity)
        }
    }

    /**
     * Makes this flavor's campaign title visible before leaving; onResume hides it 800 ms after
     * the return.
     */
    @OnClick(R.id.v_compaigns)
    fun onCompaignsClicked() {
        FBAnalytics.logClick("start_campaign")

        if (App.IsSekercilerFlavor) {
            tv_compaignTitle.visibility = View.VISIBLE
        }

        PromotionActivity.start(activity)
    }

    /**
     * Logs two analytics events, shows this flavor's title, then opens the category list.
     */
    @OnClick(R.id.v_onlineShopping)
    fun onOnlineShoppingClicked() {
        FBAnalytics.logClick("start_shopping")
        FBAnalytics.logClickEvent("shop_start")

        if (App.IsSekercilerFlavor) {
            tv_onlineShoppingTitle.visibility = View.VISIBLE
        }

        CategoryActivity.start(activity)
    }

    /**
     * At the beginning or in the middle, it advances one item: if item 2 is the first fully
     * visible one, it scrolls toward 3. If no item is fully visible, the finder returns -1 and the
     * target becomes 0. At the end it scrolls back to the first item.
     */
    @OnClick(R.id.iv_more)
    fun onMoreClicked() {
        when (bottomMenuScrollStatus) {
            atBeginning, atMiddle -> {
                val lm = rv_bottomMenu.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = lm.findFirstCompletelyVisibleItemPosition()
                rv_bottomMenu.smoothScrollToPosition(firstVisibleItemPosition + 1)
            }
            atEnd -> rv_bottomMenu.smoothScrollToPosition(0)

        }
    }

    /**
     * Like the other on*Clicked handlers, this ignores view, so callers can pass null.
     */
    fun onContactUsClicked(view: View?) {
        FBAnalytics.logClick("contact_us")

        ContactUsActivity.start(context)
    }

    /**
     * Needs a logged-in user, otherwise the login dialog shows. The analytics event is logged only
     * on the logged-in path.
     */
    fun onMyAddressesClicked(view: View?) {

        if (isUserLoggedIn) {
            FBAnalytics.logClick("addresses_list")

            CAddressListActivity.start(context)
        } else {
            showNeedToLoginDialog()
        }

    }

    fun onBarcodeClicked(view: View?) {
        FBAnalytics.logClick("view_barcode")

        BarcodeActivity.start(activity)
    }

    /**
     * Needs a logged-in user, otherwise the login dialog shows. The analytics event is logged only
     * on the logged-in path.
     */
    fun onMyAccountClicked(view: View?) {
        if (isUserLoggedIn) {
            FBAnalytics.logClick("my_account")

            UserInfoActivity.start(context)
        } else {
            showNeedToLoginDialog()
        }


    }

    /**
     * Opens the orders list with false. Anonymous users get the login dialog instead and no
     * analytics event.
     */
    fun onMyOrdersClicked(view: View?) {
        if (isUserLoggedIn) {
            FBAnalytics.logClick("my_orders")

            UserOrderActivity.start(context, false)
        } else {
            showNeedToLoginDialog()
        }
    }

    fun onHelpClicked(view: View?) {
        FBAnalytics.logClick("help")

        InfoActivity.start(context)
    }

    /**
     * Opens recipes, then logs the click.
     */
    @OnClick(R.id.iv_showRecipies)
    fun onRecipesClicked(view: View?) {
        RecipeActivity.start(context)
        FBAnalytics.logClick("go_to_recipe")
    }

    /**
     * The click is logged for every flavor, but the web page, titled with app_name, opens only on
     * the eight-item flavor.
     */
    fun onYunusHomeClicked(view: View?) {
        FBAnalytics.logClick("yunus_market_com")

        if (App.IsYunusFlavor) WebviewActivity.startWithURL(context, getString(R.string.app_name), "http://www.market-home.example")
    }

    /**
     * Sets up the base view-model handling, then mirrors userLD into the name view.
     */
    private fun prepareVMListener() {
        prepareWithBaseVMNew(myAccountVM)

        // A null user sets the text to null, leaving it blank. Only the view changes, not
        // mCurrentUserInfo, so the next onResume replaces this text with the stored user's name
        // whenever one is stored.
        myAccountVM.userLD.observe(this, { user -> findViewById<TextView>(R.id.tv_userFullName).text = user?.fullName })
    }

    ///// Eventbus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeUsername(ebChangeUsername: EBChangeUsername) {
        // Only starts a refetch. The new name reaches the screen through the userLD observer set
        // up in prepareVMListener.
        myAccountVM.fetchUserInfoFromWS()
    }

    /**
     * sticky = true delivers the last posted event of this type even if it was posted before this
     * subscriber registered. An empty id opens nothing, but the sticky event is removed either
     * way, so it isn't redelivered on the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNotifyDeepLinkCategory(ebNotifyDeepLinkCategory: EBNotifDeepLinkCategory) {
        val categoryId = ebNotifyDeepLinkCategory.categoryId

        if (categoryId.isNotEmpty()) {
            Category().id = categoryId
            CategoryActivity.start(this, categoryId)
        }

        EventBusUtils.removeStickyEventsOfType(EBNotifDeepLinkCategory::class.java)
    }

    /**
     * Opens product details from a Product that carries only the id. The sticky event is then
     * removed so it fires once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNotifyDeepLinkProduct(ebNotifyDeepLinkProduct: EBNotifDeepLinkProduct) {
        val productId = ebNotifyDeepLinkProduct.productId

        if (productId.isNotEmpty()) {
            ProductDetailsCardActivity.startProduct(compatActivity, Product().apply {
                id = productId
            })
        }

        EventBusUtils.removeStickyEventsOfType(EBNotifDeepLinkProduct::class.java)
    }

    /**
     * Opens promotion details for the id, then removes the sticky event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNotificationDeepLinkPromotion(ebNotifyDeepLinkPromotion: EBNotifDeepLinkPromotion) {
        val promotionId = ebNotifyDeepLinkPromotion.promotionId

        if (promotionId.isNotEmpty()) {
            PromotionDetailsActivity.start(compatActivity, promotionId, "")
        }

        EventBusUtils.removeStickyEventsOfType(EBNotifDeepLinkPromotion::class.java)
    }

    /**
     * Passes the rating link as the third argument of OrderDetailsActivity.start with an empty
     * order id, then removes the sticky event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNotificationDeepLinkRating(ebNotifyDeepLinkRating: EBNotifyDeepLinkRating) {
        val ratingLink = ebNotifyDeepLinkRating.ratingLink

        if (ratingLink.isNotEmpty()) {
            OrderDetailsActivity.start(this, "", ratingLink)
        }

        EventBusUtils.removeStickyEventsOfType(EBNotifyDeepLinkRating::class.java)
    }


    /**
     * Only a successful login result refreshes the user. The HUD shown here is dismissed by
     * updateUserName or by the error branch of updateUserInfo.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == LoginActivity.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            showLoadingHUD()

            updateUserInfo()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Passes the response's data to updateUserName without checking its success flag; null data
     * leaves the old name and just ends the loading state. Unlike initData, a failure here logs
     * the error and hides the HUD but doesn't log out.
     */
    private fun updateUserInfo() {
        addDisposable(RxUtils.androidDefaults(mBravevoWS.user)
                .subscribe({ userInfo ->
                    updateUserName(userInfo.data)
                }, { error ->
                    Timber.e(error)
                    hideLoadingHUD()
                }))
    }

    companion object {

        /**
         * Values for bottomMenuScrollStatus; atBeginning, 0, is also its starting value.
         */
        private const val atBeginning = 0
        private const val atEnd = 1
        private const val atMiddle = 2

        @JvmOverloads
        fun start(context: Context, extra: Bundle? = null) {
            val starter = Intent(context, MainActivity::class.java)

            if (extra != null) starter.putExtras(extra)

            context.startActivity(starter)
        }
    }

}
