/*
 * Shows the user's coupons together with cart discounts passed in by the caller, and lets the user
 * apply one or submit a typed coupon code. A caller runs start(), which puts the screen flags in
 * intent extras and the discounts in a static field, and registers a CouponActivityListener. Each
 * onResume reloads the coupons from the web service, sorts active ones first and appends the
 * stored discounts to the adapter. A tap on a coupon or discount sends an apply request; on
 * success the returned UserCart goes to the static listener and the screen finishes. The
 * discounts, the chosen title and the listener live in the companion object, so they outlast any
 * single instance.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.lylty.base.BaseLoyaltyActivity
import com.bravevo.ecom.adapters.CouponRVAdapter
import com.bravevo.ecom.db.model.CartDiscounts
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.mbh.hfradapter.ALinearLayoutManager
import androidx.appcompat.widget.Toolbar
import timber.log.Timber

@Suppress("PrivatePropertyName")
class CouponActivity : BaseLoyaltyActivity(), CouponRVAdapter.ItemClickListener, CouponRVAdapter.CouponAdapterListener {

    /**
     * Built in initRV(), so any use before initUI() runs would fail as uninitialized.
     */
    lateinit var adapter: CouponRVAdapter

    /**
     * Both flags are getters, so they re-read the extras on every access and are false when
     * start() was not used to build the intent.
     */
    private val isComingFromLoyalty get() = intent.getBooleanExtra(KEY_IS_COMING_FROM_LOYALTY, false)
    private val isComingFromMyAccount get() = intent.getBooleanExtra(KEY_IS_COMING_FROM_MY_ACCOUNT, false)

    override fun getLayoutID(): Int {
        return R.layout.activity_coupon
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Raises the code-entry card in its parent's z-order so it draws above the list it
        // overlaps.
        findViewById<CardView>(R.id.layout_enterCouponCode).bringToFront()
        findViewById<TextView>(R.id.tv_enterCouponCode).setOnClickListener {
            sendCouponWithIdToWS()
        }
    }

    override fun preInitUI() {
        super.preInitUI()
        FBAnalytics.logOnLoad("coupon")
        if (isComingFromMyAccount == true) {
            findViewById<Toolbar>(R.id.toolbarCoupon).title = getString(R.string.my_coupons)
        } else {
            findViewById<Toolbar>(R.id.toolbarCoupon).title = getString(R.string.my_discounts)
        }
    }

    override fun onResume() {
        super.onResume()
        // The fetch runs on every resume, not only on creation, so the list reloads after
        // returning from another screen.
        getCouponsFromWS()
    }

    override fun initUI() {
        super.initUI()
        initRV()
        // On a press in the list, the code field's keyboard is hidden; returning false leaves the
        // event unconsumed, so scrolling and item clicks still work.
        findViewById<RecyclerView>(R.id.rv_coupons).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideKeyboard(findViewById<EditText>(R.id.et_enterCouponCode))
            }
            return@setOnTouchListener false
        }
        // The layout has two toolbars; one is made the action bar and the other hidden, based on
        // the loyalty menu setting and how the screen was opened.
        if (Constants.SHOW_LOYALTY_IN_MENU && isComingFromLoyalty) {
            setSupportActionBar(findViewById(R.id.toolbarCoupon_showLoyaltyInMenu))
            findViewById<Toolbar>(R.id.toolbarCoupon).setHidden(true)
            findViewById<LinearLayout>(R.id.ll_loyalty_toolbar_back).setOnClickListener { onBackPressed() }
            findViewById<ImageView>(R.id.iv_getCode).setOnClickListener { showQrCodeDialog() }
        } else {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbarCoupon))
            findViewById<Toolbar>(R.id.toolbarCoupon_showLoyaltyInMenu).setHidden(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            // SRC_IN paints the arrow's opaque pixels in the toolbar tint color while keeping its
            // shape.
            val upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material)
            upArrow?.colorFilter = PorterDuffColorFilter(getColorById(R.color.toolbar_tint_color), PorterDuff.Mode.SRC_IN)
            findViewById<Toolbar>(R.id.toolbarCoupon).navigationIcon = upArrow
        }
        prepareToolbarBackground()
        // The adapter uses this callback for discount entries, while coupon entries go through
        // onItemClick; it has to be set after initRV() creates the adapter.
        adapter.mApplyCampaignFunc = { discount ->
            applySubtotalDiscount(discount)
        }
    }

    override fun onDestroy() {
        // The static listener is cleared only when the activity is really finishing, so it
        // survives a configuration-change recreation but is not kept after the user leaves.
        if (isFinishing) couponActivityListener = null
        super.onDestroy()
    }

    /**
     * A discount with a null id is sent as an empty string. On success the cart is handed to the
     * listener, if one is set, and the screen closes; on failure it stays open.
     */
    private fun applySubtotalDiscount(discount: CartDiscounts) {
        showLoadingHUD()
        addDisposable(RxUtils
                .androidDefaults(mBravevoWS.applySubtotalDiscount(discount.discountId ?: ""))
                .subscribe({ restResult ->
                    checkForErrWarMes(restResult)
                    if (restResult.isSuccess) {
                        // The result data is cast straight to UserCart; any other type throws
                        // inside the subscriber and goes to the error handler.
                        val userCart = restResult.data as UserCart
                        couponActivityListener?.fillWithCartInfo(userCart)
                        hideLoadingHUD()
                        finish()
                    } else {
                        Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_SHORT).show()
                        hideLoadingHUD()
                    }
                }, { err ->
                    Timber.e(err)
                    Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                    hideLoadingHUD()
                }))
    }

    /**
     * Set by onItemClick just before onCouponClicked reads it.
     */
    private var couponId: String? = null

    override fun onItemClick(view: View, position: Int, couponId: String, title: String) {
        this.couponId = couponId
        // The title is kept in the companion object and read back only after a successful apply,
        // to update the caller's coupon note.
        Companion.title = title
        onCouponClicked()
    }

    /**
     * Needs couponId and the stored title set first, as onItemClick does; the non-null assertions
     * throw if they are missing.
     */
    override fun onCouponClicked() {
        showLoadingHUD()
        addDisposable(RxUtils
                .androidDefaults(mBravevoWS.applyCoupon(couponId!!))
                .subscribe({ restResult ->
                    checkForErrWarMes(restResult)
                    if (restResult.isSuccess) {
                        val userCart = restResult.data as UserCart
                        couponActivityListener?.fillWithCartInfo(userCart)
                        hideLoadingHUD()
                        couponActivityListener?.changeCouponNote(Companion.title!!)
                        finish()
                    } else {
                        Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_SHORT).show()
                        hideLoadingHUD()
                    }
                }, { err ->
                    Timber.e(err)
                    Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                    hideLoadingHUD()
                }))
    }

    private fun getCouponCode(): String {
        return findViewById<EditText>(R.id.et_enterCouponCode).text.toString()
    }

    private fun getCouponsFromWS() {
        showLoadingHUD()
        addDisposable(RxUtils
                .androidDefaults(mBravevoWS.getCoupons())
                .subscribe(
                        { restResult ->
                            checkForErrWarMes(restResult)
                            if (restResult.isSuccess) {
                                // sortedWith is stable, so within the active and the inactive
                                // groups the server order stays: [A off, B on, C off] becomes [B,
                                // A, C].
                                val couponItemList = restResult.data
                                if (couponItemList != null) {
                                    // active coupons first
                                    val sortedCouponItemList = couponItemList.sortedWith(Comparator { o1, o2 ->
                                        compareValues(o2.couponIsActive, o1.couponIsActive)
                                    })
                                    // setAll replaces the list and addAll appends, so the caller's
                                    // discounts always come after all coupons.
                                    adapter.setAll(sortedCouponItemList)
                                    adapter.addAll(applicableDiscountsList ?: listOf())
                                    // The emptiness check covers coupons plus discounts, and the
                                    // empty text is styled only outside the My Account flow.
                                    if ((adapter.getItems() == null || adapter.getItems().isEmpty()) && isComingFromMyAccount != true) {
                                        findViewById<TextView>(R.id.tv_itemsEmpty).bold()
                                    }
                                    if (Constants.SHOW_LOYALTY_IN_MENU || Constants.IS_LOYALTY_YUNUS) {
                                        if (isComingFromLoyalty) {
                                            // Here only the coupon list decides between the empty
                                            // card and the list, so discounts alone still leave
                                            // the list hidden.
                                            if (sortedCouponItemList.isEmpty()) {
                                                findViewById<CardView>(R.id.cv_item_empty).visibility = View.VISIBLE
                                                findViewById<RecyclerView>(R.id.rv_coupons).visibility = View.GONE
                                            } else {
                                                findViewById<CardView>(R.id.cv_item_empty).visibility = View.GONE
                                                findViewById<RecyclerView>(R.id.rv_coupons).visibility = View.VISIBLE
                                            }
                                        }
                                    }
                                }
                                hideLoadingHUD()
                            } else {
                                Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                                hideLoadingHUD()
                            }
                        },
                        { err ->
                            Timber.e(err)
                            Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                            hideLoadingHUD()
                            // On failure the discounts are still shown; addAll keeps any items
                            // already in the adapter from an earlier load.
                            adapter.addAll(applicableDiscountsList ?: listOf())
                        }
                ))
    }

    private fun initRV() {
        // The adapter gets the My Account flag, and the header text is shown only in that flow.
        adapter = CouponRVAdapter(isComingFromMyAccount)
        findViewById<RecyclerView>(R.id.rv_coupons).layoutManager = ALinearLayoutManager(this)
        findViewById<TextView>(R.id.tv_myAccount).bold()
        findViewById<TextView>(R.id.tv_myAccount).visibility = if (isComingFromMyAccount) View.VISIBLE else View.GONE
        adapter.setClickListener(this)
        adapter.setCouponAdapterListener(this)
        findViewById<RecyclerView>(R.id.rv_coupons).adapter = adapter
    }

    /**
     * Submits the typed code; on success the service returns the new coupon list, which replaces
     * the adapter content the same way as a normal load.
     */
    private fun sendCouponWithIdToWS() {
        showLoadingHUD()
        addDisposable(RxUtils
                .androidDefaults(mBravevoWS.setCouponCode(getCouponCode()))
                .subscribe(
                        { restResult ->
                            checkForErrWarMes(restResult)
                            if (restResult.isSuccess) {
                                val couponItemList = restResult.data
                                if (couponItemList != null) {
                                    val sortedCouponItemList = couponItemList.sortedWith(Comparator { o1, o2 ->
                                        compareValues(o2.couponIsActive, o1.couponIsActive)
                                    })
                                    adapter.setAll(sortedCouponItemList)
                                    adapter.addAll(applicableDiscountsList ?: listOf())
                                }

                                if ((adapter.getItems() == null || adapter.getItems().isEmpty()) && isComingFromMyAccount != true) {
                                    findViewById<TextView>(R.id.tv_itemsEmpty).bold()
                                }
                                hideLoadingHUD()

                            } else {
                                // This failure branch only hides the loading view and shows no
                                // toast, unlike the other requests.
                                hideLoadingHUD()
                            }
                        },
                        { err ->
                            Timber.e(err)
                            Toast.makeText(this, resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                            hideLoadingHUD()
                            // Discounts already in the adapter are filtered out, so a failed
                            // submit after a load does not list them twice.
                            adapter.addAll((applicableDiscountsList ?: listOf()).filterNot { it in adapter.getItems() })
                        }
                ))
    }

    companion object {
        /**
         * Static, so it is shared by every instance and is replaced on each start() call,
         * including with null.
         */
        var applicableDiscountsList: List<CartDiscounts>? = null
        private const val KEY_IS_COMING_FROM_LOYALTY = "isComingFromLoyalty"
        private const val KEY_IS_COMING_FROM_MY_ACCOUNT = "isComingFromMyAccount"
        private var title: String? = null

        /**
         * Flags default to false and discounts to null, which the load treats as an empty list.
         */
        fun start(context: Context, isComingFromLoyalty: Boolean = false, isComingFromMyAccount: Boolean = false, applicableDiscountsList: List<CartDiscounts>? = null) {
            val starter = Intent(context, CouponActivity::class.java)
            starter.putExtra(KEY_IS_COMING_FROM_LOYALTY, isComingFromLoyalty)
            starter.putExtra(KEY_IS_COMING_FROM_MY_ACCOUNT, isComingFromMyAccount)
            // The discounts are passed through this static field rather than the intent, so they
            // need not be put into the Bundle.
            this.applicableDiscountsList = applicableDiscountsList
            context.startActivity(starter)
        }

        /**
         * Also static: set by the opening screen before or after start(), and cleared in onDestroy
         * when the activity finishes. Without it, applies still succeed but the cart is not passed
         * back.
         */
        private var couponActivityListener: CouponActivityListener? = null
        fun setCouponActivityListener(couponActivityListener: CouponActivityListener) {
            CouponActivity.couponActivityListener = couponActivityListener
        }
    }

    /**
     * fillWithCartInfo gets the cart after any successful apply; changeCouponNote is called only
     * after a coupon, not a discount, is applied.
     */
    interface CouponActivityListener {
        fun fillWithCartInfo(userCart: UserCart)
        fun changeCouponNote(title: String)
    }
}
