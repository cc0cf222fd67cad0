/*
 * Gives every screen a shared lifecycle and toolbox. onCreate runs firstInOnCreate, sets the
 * layout from getLayoutID, warns when offline, then calls the preInitUI, initUI and initData hooks
 * in that order. Subscriptions that subclasses pass to addDisposable go into one
 * CompositeDisposable. onDestroy disposes it, along with the event bus registration made in
 * onStart, the loading HUD, the springifier and the view bindings. Server answers pass through
 * request or checkForErrWarMes, which drive the loading HUD and show the answer's errors, warnings
 * or messages in a dialog. View models reach the same toasts, HUD and dialogs through
 * prepareWithBaseVM and prepareWithBaseVMNew.
 */
package com.bravevo.ecom.activities.base

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.BoolRes
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import butterknife.ButterKnife
import butterknife.Unbinder
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.bravevo.ecom.App
import com.bravevo.ecom.Constants
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.MainActivity
import com.bravevo.ecom.activities.bmain.BottomMainActivity
import com.bravevo.ecom.activities.category.CategoryActivity
import com.bravevo.ecom.activities.login.LoginActivity
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.activities.product.SearchActivity
import com.bravevo.ecom.animation.Springifier
import com.bravevo.ecom.db.model.MagicLink
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.User
import com.bravevo.ecom.db.model.core.AdsModel
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.network.BravevoCoreWS
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.ImageLoader
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import io.github.inflationx.calligraphy3.TypefaceUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import jonathanfinerty.once.Once
import timber.log.Timber

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Taken from the app's network component when the activity object is constructed, before
     * onCreate; subclasses use it for their server calls.
     */
    protected var mBravevoWS: BravevoCoreWS = App.netComponent.provideBravevoCoreWS()
    protected var springifier: Springifier? = null
    /**
     * Holds every subscription given to addDisposable; disposing it in onDestroy stops late
     * answers from reaching destroyed views.
     */
    private val disposables = CompositeDisposable()
    /**
     * Bound to the main looper, so blocks given to postDelayed run on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var unbinder: Unbinder? = null
    /**
     * The loading dialog now open, or null; showLoadingHUD and hideLoadingHUD keep at most one
     * referenced.
     */
    private var loadingHUD: Dialog? = null

    val context: Context
        get() = this

    val activity: Activity
        get() = this

    val compatActivity: AppCompatActivity
        get() = this

    protected val isUserLoggedIn: Boolean
        get() = LoginHelper.isUserLoggedIn()

    @LayoutRes
    protected abstract fun getLayoutID(): Int

    protected open fun needsToRefontTitle(): Boolean = false

    protected open fun firstInOnCreate(savedInstanceState: Bundle?) {}

    protected open fun shouldShowInternetDialog(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before any layout exists, so overrides here can't touch
        // views.
        firstInOnCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        activityInAnimation()
        // The layout must be set before preInitUI, because view binding and the toolbar search
        // both look through the inflated views.
        setContentView(getLayoutID())
        // The offline dialog only informs; the hooks below still run, so initData's requests are
        // sent even without a network.
        if (shouldShowInternetDialog() && !isNetworkAvailable()) {
            MaterialDialog(this).show {
                title(R.string.error)
                message(R.string.no_internet)
                positiveButton(R.string.ok)
            }
        }
        // preInitUI binds views, initUI wires them and initData fills them; an override of any of
        // these should call super to keep the binding and title font.
        preInitUI()
        initUI()
        initData()
    }

    /**
     * Binds the views and creates the springifier before the UI is initialized
     */
    protected open fun preInitUI() {
        unbinder = ButterKnife.bind(this)
        springifier = Springifier.create()
        if (needsToRefontTitle()) reFontTitle()
    }

    protected open fun initUI() {}

    protected open fun initData() {}

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, but safeRegister skips a subscriber that
        // is already registered, so the activity stays registered once until onDestroy.
        EventBusUtils.safeRegister(this)
    }

    override fun finish() {
        super.finish()
        // Called right after super.finish, where overridePendingTransition sets the closing
        // transition.
        activityOutAnimation()
    }

    override fun onDestroy() {
        EventBusUtils.safeUnregister(this)
        hideLoadingHUD()
        // After dispose, a CompositeDisposable disposes anything added later at once, so
        // addDisposable after destruction cancels that subscription immediately.
        disposables.dispose()
        springifier?.destroy()
        unbinder?.unbind()
        super.onDestroy()
    }

    protected open fun activityInAnimation() {
        overridePendingTransition(R.anim.fade_in, 0)
    }

    protected open fun activityOutAnimation() {
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    private fun isNetworkAvailable(): Boolean {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A missing active network counts as offline; only a connected one returns true.
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    protected fun postDelayed(block: () -> Unit, delayMillis: Long) {
        mHandler.postDelayed(block, delayMillis)
    }

    protected fun inflate(@LayoutRes layout: Int, parent: ViewGroup?): View =
        LayoutInflater.from(this).inflate(layout, parent, false)

    /**
     * Ads
     */
    open fun processAdsModel(adsModel: AdsModel?) {
        // Only the first popup counts; a null model, a null list or an empty list returns without
        // a dialog.
        val popup = adsModel?.popups?.firstOrNull() ?: return
        // The key is per popup id and per app session: popup id 7 uses "popup_7", so it shows once
        // until the app starts again.
        if (Once.beenDone(Once.THIS_APP_SESSION, "popup_${popup.id}")) return
        Once.markDone("popup_${popup.id}")
        val image = ImageView(this).apply { adjustViewBounds = true }
        ImageLoader.loadImage(this, image, popup.imageUrl)
        MaterialDialog(this).show {
            title(text = popup.title)
            customView(view = image)
            positiveButton(R.string.ok)
        }
        FBAnalytics.logAdView(popup, "popup")
    }

    fun processMagicLinkClick(magicLink: MagicLink?) {
        val destination = magicLink?.linkDestination ?: return
        // Types "p", "c" and "s" open a product, a category or a search for the destination; any
        // other type, or a null destination, does nothing.
        when (magicLink.type) {
            "p" -> ProductDetailsCardActivity.startProduct(this, Product(idProduct = destination))
            "c" -> CategoryActivity.start(this, destination)
            "s" -> SearchActivity.start(this, keyword = destination)
        }
    }

    /**
     * Loading HUD
     */
    fun showLoadingHUD(label: String? = null, detailLabel: String? = null, cancelable: Boolean = false) {
        // Dismissing the previous dialog first keeps its reference from being overwritten while it
        // is still on screen.
        hideLoadingHUD()
        loadingHUD = MaterialDialog(this).show {
            label?.let { title(text = it) }
            detailLabel?.let { message(text = it) }
            customView(R.layout.progress_view)
            cancelable(cancelable)
        }
    }

    fun hideLoadingHUD() {
        loadingHUD?.dismiss()
        loadingHUD = null
    }

    protected fun showLoadingHUDForWhile(millis: Long) {
        showLoadingHUD()
        // The delayed hide dismisses whichever HUD is showing when the delay ends, including one
        // opened by a later call.
        postDelayed({ hideLoadingHUD() }, millis)
    }

    /**
     * Calls the web service behind the loading HUD: the answer's errors, warnings and messages are shown and a
     * successful answer's data goes to [onSuccess]; a call that fails toasts the error.
     */
    protected fun <T> request(call: Observable<RestResult<T>>, onSuccess: (T?) -> Unit) {
        // The HUD opens here and is hidden in both the answer branch and the error branch.
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(call).subscribe({ result ->
            hideLoadingHUD()
            checkForErrWarMes(result)
            // Errors, warnings and messages are shown first, whatever isSuccess says; onSuccess
            // runs only on success, and its data may still be null.
            if (result.isSuccess) onSuccess(result.data)
        }, { e ->
            hideLoadingHUD()
            Timber.e(e)
            toast(R.string.error)
        }))
    }

    /**
     * View models
     */
    protected fun prepareWithBaseVM(vm: BaseVM, withLoading: Boolean = true) {
        // The observers follow this activity's lifecycle. With withLoading false, the view model's
        // HUD requests are ignored and the caller handles loading itself.
        vm.showToast.observe(this, Observer { message -> shortToast(message) })
        vm.showToastRes.observe(this, Observer { res -> shortToast(res) })
        if (withLoading) {
            vm.loadingHUD.observe(this, Observer { show -> if (show) showLoadingHUD() else hideLoadingHUD() })
        }
        vm.checkForErrWarMes.observe(this, Observer { result -> checkForErrWarMes(result) })
    }

    protected fun prepareWithBaseVMNew(vm: BaseVMNew, withLoading: Boolean = true) {
        vm.showToast.observe(this, Observer { message -> shortToast(message) })
        vm.showToastRes.observe(this, Observer { res -> shortToast(res) })
        if (withLoading) {
            vm.loadingHUD.observe(this, Observer { show -> if (show) showLoadingHUD() else hideLoadingHUD() })
        }
        vm.checkForErrWarMes.observe(this, Observer { result -> checkForErrWarMes(result) })
    }

    /**
     * checks for errors, messages and warnings in response
     * and popup a custom alert
     */
    protected fun checkForErrWarMes(result: RestResult<*>) {
        val errors = result.errors
        val warnings = result.warnings
        val messages = result.messages
        // At most one dialog, by priority: errors, then warnings, then messages. Example: empty
        // errors and warnings ["a", "b"] give a dialog titled "!" with "a" and "b" on separate
        // lines.
        when {
            !errors.isNullOrEmpty() -> showErrWarMesDialog(errors, 0, "X")
            !warnings.isNullOrEmpty() -> showErrWarMesDialog(warnings, 1, "!")
            !messages.isNullOrEmpty() -> showErrWarMesDialog(messages, 2, "\u2714")
        }
    }

    protected fun showErrWarMesDialog(strings: List<String>, type: Int, title: String) {
        // Touching outside is disabled, so only the OK button closes the dialog.
        MaterialDialog(this)
            .customView(R.layout.dialog_custom_alert)
            .title(null, title)
            .message(null, strings.joinToString("\n"), null)
            .positiveButton(R.string.ok)
            .cancelOnTouchOutside(false)
            .show()
    }

    /**
     * Toast
     */
    protected fun toast(@StringRes text: Int) = toast(getString(text))

    protected fun toast(text: String?) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()

    protected fun shortToast(@StringRes text: Int) = shortToast(getString(text))

    protected fun shortToast(text: String?) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    /**
     * Resources
     */
    protected fun getBoolById(@BoolRes boolResId: Int, defaultValue: Boolean = false): Boolean =
        try {
            // Falls back to defaultValue when the resource id isn't found.
            resources.getBoolean(boolResId)
        } catch (e: Resources.NotFoundException) {
            defaultValue
        }

    protected fun getColorById(@ColorRes colorId: Int): Int = ContextCompat.getColor(this, colorId)

    /**
     * Views
     */
    fun hideKeyboard(view: View? = currentFocus) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view, the window's decor view supplies the token, so the keyboard is
        // still hidden.
        imm.hideSoftInputFromWindow((view ?: window.decorView).windowToken, 0)
    }

    protected fun setHidden(view: View?, hidden: Boolean) {
        view?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    protected fun View.setVisibilityFading(visibility: Int) {
        val show = visibility == View.VISIBLE
        // The view is made visible at its starting alpha so the fade can be seen, and the
        // requested visibility is applied only when the animation ends. Example: hiding a shown
        // view animates alpha from 1 to 0, then sets GONE or INVISIBLE.
        alpha = if (show) 0f else 1f
        this.visibility = View.VISIBLE
        animate().alpha(if (show) 1f else 0f).withEndAction { this.visibility = visibility }.start()
    }

    /**
     * Depth-first search in child order that returns the first Toolbar, or null when the layout
     * has none; the title methods then change nothing.
     */
    private fun findToolbar(view: View): Toolbar? = when (view) {
        is Toolbar -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findToolbar(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    protected fun setTitleIfBarAvailable(@StringRes title: Int) {
        setFontedTitle(getString(title))
    }

    protected fun setFontedTitle(title: String?) {
        val toolbar = findToolbar(window.decorView) ?: return
        toolbar.title = title
        reFontTitle()
    }

    protected fun reFontTitle() {
        val toolbar = findToolbar(window.decorView) ?: return
        // If the font can't be loaded nothing changes; otherwise only the toolbar's direct
        // TextView children get it.
        val typeface = TypefaceUtils.load(assets, TITLE_FONT) ?: return
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<TextView>()
            .forEach { it.typeface = typeface }
    }

    protected fun prepareToolbarBackground() {
        if (Constants.TOOLBAR_HAS_BACKGROUND) {
            findToolbar(window.decorView)?.setBackgroundColor(getColorById(R.color.colorPrimary))
        }
    }

    /**
     * Navigation
     */
    protected fun goToStorePage() {
        try {
            // Tries the store app's market link first and falls back to the web page when no app
            // handles that link.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    fun startActivityOnTop(cls: Class<*>) = startActivityOnTop(cls, null)

    private fun startActivityOnTop(cls: Class<*>, extra: Bundle?) {
        val intent = Intent(this, cls)
        // CLEAR_TOP reuses an existing instance of cls in the task by closing the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        extra?.let { intent.putExtras(it) }
        startActivity(intent)
    }

    protected fun goToMainActivity(startOnTop: Boolean, extra: Bundle?) {
        // The main screen class depends on the theme constant; without startOnTop it is simply
        // started above the current screen with the extras.
        val mainActivityClass = if (Constants.IS_BOTTOM_NAV_THEME) BottomMainActivity::class.java else MainActivity::class.java
        if (startOnTop) {
            startActivityOnTop(mainActivityClass, extra)
        } else {
            startActivity(Intent(this, mainActivityClass).apply { extra?.let { putExtras(it) } })
        }
    }

    /**
     * Account state
     */
    fun checkUserConfirmationState(isBlockingUI: Boolean) {
        withUser { user ->
            if (user.confirmed == false) {
                MaterialDialog(this).show {
                    message(R.string.account_not_confirmed)
                    // A blocking dialog can't be cancelled and its OK finishes the activity;
                    // otherwise it is a plain notice.
                    cancelable(!isBlockingUI)
                    positiveButton(R.string.ok) { if (isBlockingUI) finish() }
                }
            }
        }
    }

    fun checkContractsConfirmationState() {
        withUser { user ->
            if (user.contractsAccepted == false) {
                MaterialDialog(this).show {
                    message(R.string.contracts_not_accepted)
                    positiveButton(R.string.ok)
                }
            }
        }
    }

    private fun withUser(block: (User) -> Unit) {
        // Nothing is fetched when no user is logged in. The block runs only for a successful
        // answer with data, and failures are only logged.
        if (!isUserLoggedIn) return
        addDisposable(RxUtils.androidDefaults(mBravevoWS.user)
            .subscribe({ rr -> rr.data?.let { if (rr.isSuccess) block(it) } }, { Timber.e(it) }))
    }

    fun showNeedToLoginDialog() {
        MaterialDialog(this).show {
            message(R.string.login_required)
            // this@BaseActivity is needed because inside the show block this refers to the dialog.
            positiveButton(R.string.login) { LoginActivity.start(this@BaseActivity) }
            negativeButton(R.string.cancel)
        }
    }

    companion object {
        private const val TITLE_FONT = "fonts/app_font.ttf"
    }
}
