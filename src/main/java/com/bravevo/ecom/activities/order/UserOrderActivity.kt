/*
 * Shows the user's orders in a list fetched from mBravevoWS.userOrders, with a toolbar that
 * depends on whether the screen was opened from the loyalty flow. start() passes that flag as an
 * intent extra. initUI creates mOrderAdapter and the toolbar. Each onResume reloads the list, and
 * fillOrders fills the adapter, toggles the empty placeholder and links rows to
 * OrderDetailsActivity. refreshOrderList needs initUI to have set the lateinit adapter first.
 */
package com.bravevo.ecom.activities.order

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.lylty.base.BaseLoyaltyActivity
import com.bravevo.ecom.adapters.EOrderAdapter
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.RxUtils
import com.mbh.hfradapter.ALinearLayoutManager
import kotlinx.android.synthetic.main.activity_user_order.*
import timber.log.Timber

class UserOrderActivity : BaseLoyaltyActivity() {

    companion object {

        private const val KEY_IS_COMING_FROM_LOYALTY = "isComingFromLoyalty"

        @JvmStatic
        fun start(context: Context?, isComingFromLoyalty: Boolean = false) {
            Intent(context, UserOrderActivity::class.java).apply {
                putExtra(KEY_IS_COMING_FROM_LOYALTY, isComingFromLoyalty)
                context!!.startActivity(this)
            }
        }
    }

    lateinit var mOrderAdapter: EOrderAdapter

    /**
     * Read from the intent on each access; false when the extra is absent.
     */
    private val isComingFromLoyalty get() = intent.getBooleanExtra(KEY_IS_COMING_FROM_LOYALTY, false)

    override fun getLayoutID(): Int {
        return R.layout.activity_user_order
    }

    override fun needsToRefontTitle(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list again after returning from an order's
        // details.
        refreshOrderList()
    }

    fun refreshOrderList() {
        // The loading state stays on until fillOrders clears it; the error path closes the screen
        // instead.
        mOrderAdapter.setLoading(true)
        // The subscription goes through addDisposable. On error it logs, shows a generic toast and
        // finishes the activity.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.userOrders).subscribe(::fillOrders) { error ->
            Timber.e(error)
            toast(R.string.error)
            finish()
        })
    }

    private fun fillOrders(restResult: RestResult<List<Order>>) {
        val data = restResult.data
        mOrderAdapter.setLoading(false)
        mOrderAdapter.setAll(data)
        // The placeholder is visible only when data is null or empty; for example, an empty list
        // gives setHidden(false).
        ll_placeholder.setHidden(!(data == null || data.isEmpty()))
        // The listener is set again on each refresh. An order with a null id passes an empty
        // string to OrderDetailsActivity.
        mOrderAdapter.setOnItemClickedListener { view, position ->
            val item = mOrderAdapter.getItem(position)
            OrderDetailsActivity.start(context, item.referenceNo, item.id ?: "")
        }
        rv_userOrderList.adapter = mOrderAdapter

        if (data.isNullOrEmpty() && (Constants.SHOW_LOYALTY_IN_MENU || Constants.IS_LOYALTY_YUNUS)) {
            cv_item_empty.visibility = View.GONE
        }
        else {
            cv_item_empty.visibility = View.GONE
        }
    }

    override fun initUI() {
        super.initUI()

        mOrderAdapter = EOrderAdapter(context)
        with(rv_userOrderList) {
            layoutManager = ALinearLayoutManager(context)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            adapter = mOrderAdapter
        }
        // The loyalty toolbar is used only when both the global constant and the intent extra are
        // true; otherwise the standard toolbar is used and the loyalty one is hidden.
        if (Constants.SHOW_LOYALTY_IN_MENU && isComingFromLoyalty) {
            setSupportActionBar(toolbarMyOrders_showLoyaltyInMenu)
            toolbarMyOrders.setHidden(true)

            ll_loyalty_toolbar_back.setOnClickListener { onBackPressed() }
            iv_getCode.setOnClickListener{ showQrCodeDialog() }
            prepareToolbarBackground()
        } else {
            setSupportActionBar(toolbarMyOrders)
            toolbarMyOrders_showLoyaltyInMenu.setHidden(true)

            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
            }

            val upArrow =
                ContextCompat.getDrawable(this@UserOrderActivity, R.drawable.abc_ic_ab_back_material)
            // SRC_IN keeps the arrow's shape but fills it entirely with toolbar_tint_color.
            upArrow?.setColorFilter(
                PorterDuffColorFilter(
                    getColorById(R.color.toolbar_tint_color),
                    PorterDuff.Mode.SRC_IN
                )
            )

            toolbarMyOrders.navigationIcon = upArrow

            prepareToolbarBackground()
        }
    }

    private fun showCancelOrderDialog(orderId: String) {
        MaterialDialog(context)
            .title(R.string.dialog_cancel_order_title)
            .positiveButton(R.string.yes) {
                // Only the positive button starts the cancellation; the negative button just
                // dismisses the dialog.
                cancelOrderOnWS(orderId)
            }
            .negativeButton(R.string.no)
            .show()
    }

    private fun cancelOrderOnWS(orderId: String) {
    }

    private fun cancelOrderResult(isCanceled: Boolean) {
        // The HUD is hidden for both outcomes; a failed cancellation leaves the list unchanged.
        hideLoadingHUD()

        if (isCanceled) {
            // The adapter is cleared before initData.
            mOrderAdapter.setAll(arrayListOf())
            initData()

            shortToast(R.string.done)
        }
    }
}
