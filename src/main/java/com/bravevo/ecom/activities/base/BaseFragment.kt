/*
 * Provides a base Fragment that inflates `layoutID()` and then runs `preInitUI`, `initUI` and
 * `initData` in that order once the view exists. It wires a view model's LiveData (toasts, loading
 * HUD, error/warning/message results) to on-screen feedback. It passes HUD, keyboard, ads,
 * magic-link and confirmation calls to the hosting `BaseActivity`. It owns a main-thread Handler
 * made in `onCreate` and a lazily made CompositeDisposable, both released in `onDestroy`, while
 * ButterKnife bindings and the Springifier are released in `onDestroyView`.
 */
package com.bravevo.ecom.activities.base

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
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
import com.bravevo.ecom.activities.common.WebviewActivity
import com.bravevo.ecom.animation.Springifier
import com.bravevo.ecom.db.model.MagicLink
import com.bravevo.ecom.db.model.core.AdsModel
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.network.BravevoCoreWS
import com.bravevo.ecom.ui.dialog.WebviewDialog
import com.bravevo.ecom.ui.widget.GridRecyclerView
import com.bravevo.ecom.utils.RxUtils

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import timber.log.Timber

abstract class BaseFragment : Fragment() {
    /**
     * Created in onCreate on the main thread, so posted work runs on the main thread; `post` and
     * `postDelayed` use `!!` and throw if called before onCreate.
     */
    private var mHandler: Handler? = null
    /**
     * Resolved when the fragment is constructed, so `App.netComponent` must already be set up by
     * then.
     */
    protected var mBravevoWS: BravevoCoreWS = App.netComponent.provideBravevoCoreWS()
    private var disposables: CompositeDisposable? = null
    private var unbinder: Unbinder? = null
    protected var springifier: Springifier? = null

    @LayoutRes
    protected abstract fun layoutID(): Int

    /**
     * Defaults `withLoading` to true, so the view model's `loadingHUD` drives the activity's HUD.
     */
    fun prepareWithBaseVM(baseVM: BaseVM) {
        prepareWithBaseVM(baseVM, true)
    }

    /**
     * Observers use the fragment itself as lifecycle owner, so they stay until onDestroy; calling
     * this twice for one view model adds a second set and each toast or dialog appears twice.
     */
    fun prepareWithBaseVM(baseVM: BaseVM, withLoading: Boolean) {
        baseVM?.let { vm ->
            vm.showToast.observe(
                this,
                Observer<String?> { message ->
                    shortToast(
                        message
                    )
                })

            // Posting null to `showToastRes` throws inside this observer because of `!!`.
            vm.showToastRes.observe(
                this,
                Observer<Int?> { res ->
                    shortToast(
                        res!!
                    )
                })

            // When false, `loadingHUD` is not observed at all and the caller must show or hide the
            // HUD itself.
            if (withLoading) {
                vm.loadingHUD.observe(
                    this,
                    Observer<Boolean?> { value ->
                        if (value!!) {
                            // No label, and the user cannot cancel it.
                            showLoadingHUD(false)
                        } else {
                            hideLoadingHUD()
                        }
                    })
            }

            vm.checkForErrWarMes.observe(
                this,
                Observer<RestResult<*>?> { restResult ->
                    checkForErrWarMes(
                        restResult!!
                    )
                })
        }

    }

    /**
     * Same wiring as `prepareWithBaseVM`, but for `BaseVMNew`.
     */
    fun prepareWithBaseVMNew(baseVM: BaseVMNew) {
        prepareWithBaseVMNew(baseVM, true)
    }

    fun prepareWithBaseVMNew(baseVM: BaseVMNew, withLoading: Boolean) {
        baseVM.showToast.observe(
            this,
            Observer<String?> { message ->
                shortToast(
                    message
                )
            })

        baseVM.showToastRes.observe(
            this,
            Observer<Int?> { res ->
                shortToast(
                    res!!
                )
            })

        if (withLoading) {
            baseVM.loadingHUD.observe(
                this,
                Observer<Boolean?> { value ->
                    if (value!!) {
                        showLoadingHUD(false)
                    } else {
                        hideLoadingHUD()
                    }
                })
        }

        baseVM.checkForErrWarMes.observe(
            this,
            Observer<RestResult<*>?> { restResult ->
                checkForErrWarMes(
                    restResult!!
                )
            })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHandler = Handler()
    }

    protected fun postDelayed(milliSeconds: Long, runnable: () -> Unit) {
        // Pending callbacks are cleared in onDestroy, so delayed work queued here never runs after
        // the fragment is destroyed.
        mHandler!!.postDelayed(runnable, milliSeconds)
    }


    protected fun post(runnable: Runnable?) {
        // A null runnable is ignored rather than posted.
        if (runnable != null) {
            mHandler!!.post(runnable)
        }
    }

    /**
     * Always queues the work, even on the main thread, so it runs after the current message
     * instead of inline.
     */
    protected fun runOnUI(runnable: Runnable?) {
        post(runnable)
    }

    protected fun addDisposable(disposable: Disposable?) {
        // A null disposable throws here; after onDestroy the container is disposed, so anything
        // added then is disposed at once.
        disposables().add(disposable!!)
    }

    protected fun dispose() {
        disposables().dispose()
    }

    protected fun disposables(): CompositeDisposable {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        return disposables!!
    }

    /**
     * Binds the views and creates the springifier before the UI is initialized
     */

    protected open fun preInitUI(view: View) {
        if (hasButterKnife()) {
            unbinder = ButterKnife.bind(this, requireView())
        }
        // A new Springifier is made on each view creation and destroyed in onDestroyView.
        springifier = Springifier.create()
    }

    /**
     * Subclasses return true to have ButterKnife bind their views; the unbinder is released in
     * onDestroyView.
     */
    protected open fun hasButterKnife(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(layoutID(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding runs first so `initUI` can use bound views, and `initData` runs after the UI is
        // ready.
        preInitUI(view)
        initUI()
        initData()
    }

    protected open fun initUI() {}

    protected open fun initData() {}

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending post and postDelayed callback.
        mHandler?.removeCallbacksAndMessages(null)
        // Also cancels any policy-page request still running.
        dispose()
    }

    open fun processAdsModel(adsModel: AdsModel?) {
        // Does nothing when the host activity is not a `BaseActivity`.
        baseActivity?.processAdsModel(adsModel)
    }

    open fun processMagicLinkClick(magicLink: MagicLink?) {
        baseActivity?.processMagicLinkClick(magicLink)
    }


    protected fun showLoadingHUD(label: String?, detailLabel: String?, cancalable: Boolean) {
        // Every `showLoadingHUD` overload ends here and throws if the fragment is detached or
        // hosted by another activity type.
        baseActivity!!.showLoadingHUD(label, detailLabel, cancalable)
    }

    protected fun showLoadingHUD(label: String?, cancalable: Boolean = false) {
        showLoadingHUD(label, null, cancalable)
    }

    protected fun showLoadingHUD(cancalable: Boolean = false) {
        // The cast selects the String overload rather than the Int resource one.
        showLoadingHUD(null as String?, cancalable)
    }

    protected fun hideLoadingHUD() {
        baseActivity!!.hideLoadingHUD()
    }

    protected fun showLoadingHUD(label: Int, cancelable: Boolean = false) {
        // Resolves the string resource, which needs the fragment to be attached.
        showLoadingHUD(getString(label), null, cancelable)
    }

    protected fun showLoadingHUD(label: Int, detailLabel: Int, cancelable: Boolean) {
        showLoadingHUD(getString(label), getString(detailLabel), cancelable)
    }

    protected fun hideKeyboard() {
        baseActivity!!.hideKeyboard()
    }

    protected fun startActivityOnTop(cls: Class<*>) {
        baseActivity!!.startActivityOnTop(cls)
    }

    /**
     * Private variant with extras; `NEW_TASK` plus `CLEAR_TOP` finishes any activities above an
     * existing instance of `cls`.
     */
    private fun startActivityOnTop(cls: Class<*>, extra: Bundle?) {
        val intent = Intent(context, cls)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        extra?.let { intent.putExtras(it) }
        startActivity(intent)
    }

    private fun startActivityNormal(cls: Class<*>, extra: Bundle?) {
        val intent = Intent(context, cls)
        extra?.let { intent.putExtras(it) }
        startActivity(intent)
    }

    /**
     * Null when detached or when the host is not of that type.
     */
    protected val compatActivity: AppCompatActivity?
        get() = activity as? AppCompatActivity

    protected val baseActivity: BaseActivity?
        get() = activity as? BaseActivity

    fun getColorById(colorId: Int): Int {
        return ContextCompat.getColor(requireContext(), colorId)
    }

    fun getBoolById(boolResId: Int, defaultValue: Boolean): Boolean {
        // Returns `defaultValue` when the resource id cannot be found.
        var value = defaultValue
        try {
            value = resources.getBoolean(boolResId)
        } catch (e: Resources.NotFoundException) {
        }
        return value
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Null when `hasButterKnife` returned false.
        if (unbinder != null) {
            unbinder!!.unbind()
        }

        if (springifier != null) {
            springifier!!.destroy()
        }
    }

    fun checkUserConfirmationState(isBlockingUI: Boolean) {
        // Skipped silently when there is no `BaseActivity` host.
        if (baseActivity != null) {
            baseActivity!!.checkUserConfirmationState(isBlockingUI)
        }
    }

    fun checkContractsConfirmationState() {
        if (baseActivity != null) {
            baseActivity!!.checkContractsConfirmationState()
        }
    }

    /**
     * Toast
     */

    protected fun shortToast(text: String?) {
        toast(text, Toast.LENGTH_SHORT)
    }

    protected fun shortToast(text: Int) {
        toast(text, Toast.LENGTH_SHORT)
    }

    fun longToast(text: String?) {
        toast(text, Toast.LENGTH_LONG)
    }

    protected fun longToast(text: Int) {
        toast(text, Toast.LENGTH_LONG)
    }

    protected fun toast(text: Int) {
        toast(getString(text))
    }

    protected fun toast(text: Int, duration: Int) {
        toast(getString(text), duration)
    }

    /**
     * Defaults to a long toast.
     */
    protected fun toast(text: String?, duration: Int = DEFAULT_TOAST_LENGTH) {
        Toast.makeText(context, text, duration).show()
    }

    protected fun runLayoutAnimation(recyclerView: GridRecyclerView, isList: Boolean?) {
        // A null `isList` throws.
        recyclerView.runLayoutAnimation(isList!!)
    }

    /**
     *
     * checks for errors, messages and warnings in response
     * and popup a custom alert
     */

    protected fun checkForErrWarMes(result: RestResult<*>) {
        try {
            var arr = emptyList<String>()
            var type = ""
            val errors = result.errors
            val warnings = result.warnings
            val messages = result.messages
            // 0 for errors, 1 for warnings, 2 for messages; it is passed to the dialog as its
            // `type` argument.
            var fromApi = 1

            // Only one category is shown, with errors first, then warnings, then messages; e.g.
            // errors ["A"] with warnings ["B"] gives title "X" and text "A\n".
            if (errors != null && errors.isNotEmpty()) {
                arr = errors
                type = "X"
                fromApi = 0
            } else if (warnings != null && warnings.isNotEmpty()) {
                arr = warnings
                type = "!"
            } else if (messages != null && messages.isNotEmpty()) {
                arr = messages
                type = "\u2714"
                fromApi = 2
            }

            // Null or empty lists in all three fields mean no dialog.
            if (arr.isNotEmpty()) {
                showErrWarMesDialog(arr, fromApi, type)
            }

        } catch (e: Exception) {
            // Failures such as building the dialog while detached are logged, not rethrown.
            Timber.e(e)
        }
    }

    protected fun showErrWarMesDialog(strings: List<String>, type: Int, title: String) {
        val builder = StringBuilder()
        for (string in strings) {
            // Every entry, the last one included, ends with a newline.
            builder.append(string).append("\n")
        }

        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_custom_alert, null, false)

        MaterialDialog(requireContext())
            .customView(view = rootView)
            .title(null, title)
            .message(null, builder.toString(), null)
            .positiveButton(R.string.ok)
            .cancelOnTouchOutside(false)
            .show()
    }

    private fun showPolicyPage(policyService: Observable<RestResult<String>>,
                               title: String, isDialog: Boolean) {
        // Both the success and the error path hide this HUD again.
        showLoadingHUD(false)
        addDisposable(
            RxUtils.androidDefaults(policyService)
                .subscribe({ rr ->
                    hideLoadingHUD()
                    // Any errors, warnings or messages are shown first; the HTML is opened only
                    // when `isSuccess` is true.
                    checkForErrWarMes(rr)
                    if (rr.isSuccess) {
                        if (isDialog) {
                            WebviewDialog(requireContext()).showWithHtml(rr.data)

                        } else {
                            WebviewActivity.startWithHTML(
                                requireContext(),
                                title,
                                rr.data
                            )
                        }
                    }

                }, { throwable ->
                    throwable.printStackTrace()
                    hideLoadingHUD()
                    // Network or stream failures show only a generic error toast.
                    toast(R.string.error)
                })
        )
    }

    protected fun showPolicyPage(policyService: Observable<RestResult<String>>, title: String) {
        showPolicyPage(policyService, title, false)
    }

    protected fun showPolicyPage(policyService: Observable<RestResult<String>>) {
        // Opens the page with an empty title.
        showPolicyPage(policyService, "", false)
    }

    protected fun showPolicyPageInDialog(policyService: Observable<RestResult<String>>) {
        showPolicyPage(policyService, "", true)
    }

    fun showNeedToLoginDialog() = baseActivity?.showNeedToLoginDialog()

    protected val isUserLoggedIn: Boolean
        get() = LoginHelper.isUserLoggedIn()

    fun goToMainActivity(startOnTop: Boolean, extra: Bundle?) {
        val mainActivityClass =
            if (Constants.IS_BOTTOM_NAV_THEME) {
                BottomMainActivity::class.java
            } else {
                MainActivity::class.java
            }

        if (startOnTop) {
            startActivityOnTop(mainActivityClass, extra)
        } else {
            startActivityNormal(mainActivityClass, extra)
        }
    }


    fun finish() {
        val fragmentManager = requireActivity().supportFragmentManager
        // Pops the top back-stack entry, and does nothing when the stack is empty; it does not
        // finish the activity.
        fragmentManager.popBackStack()
    }
    companion object {
        private const val DEFAULT_TOAST_LENGTH = Toast.LENGTH_LONG
    }

}
