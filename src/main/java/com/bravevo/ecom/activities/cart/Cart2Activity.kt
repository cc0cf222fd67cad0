/*
 * Loads the cart from the server into GlobalCart and redraws the product list and totals from it.
 * onCartUpdated redraws on each EBCartMessage it receives, and the coupon screen's
 * fillWithCartInfo callback stores its cart the same way, so the view always reads GlobalCart. The
 * coupon screen gets this activity as its listener and the cart's applicable discounts.
 */
package com.bravevo.ecom.activities.cart

import android.content.Context
import android.content.Intent
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.CouponActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.product.ProductActivity
import com.bravevo.ecom.activities.product.ProductActivity.Companion.formatPrice
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.google.gson.Gson
import com.mbh.hfradapter.ALinearLayoutManager
import kotlinx.android.synthetic.main.activity_cart.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class Cart2Activity : BaseActivity(), CouponActivity.CouponActivityListener {

    private val productAdapter = ProductAdapter(1)

    override fun getLayoutID() = R.layout.activity_cart

    override fun initUI() {
        super.initUI()
        prepareWithBaseVM(ProductActivity.bindProductAdapter(this, productAdapter))
        rv_cartProducts.layoutManager = ALinearLayoutManager(this)
        rv_cartProducts.adapter = productAdapter
        toolbar_cart.setNavigationOnClickListener { finish() }
        btn_coupons.setOnClickListener {
            // Set before start so the listener is in place when the coupon screen opens.
            CouponActivity.setCouponActivityListener(this)
            CouponActivity.start(this, applicableDiscountsList = GlobalCart.getInstance().userCart?.applicableDiscounts)
        }
    }

    override fun initData() {
        super.initData()
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getCart())
            .subscribe({ result ->
                hideLoadingHUD()
                checkForErrWarMes(result)
                // The cart is replaced only on success; otherwise the redraw uses the cart already
                // held. Updating also posts an EBCartMessage, so a subscribed activity redraws
                // through onCartUpdated as well.
                if (result.isSuccess) GlobalCart.getInstance().updateCartProducts(result.data)
                redraw()
                FBAnalytics.logViewCartEvent()
            }, { e ->
                hideLoadingHUD()
                Timber.e(e)
                toast(R.string.error)
            }))
    }

    private fun redraw() {
        val cart = GlobalCart.getInstance()
        val products = cart.cartProducts.orEmpty()
        // The Gson round trip gives the adapter new Product objects, so changes the list makes to
        // its items do not touch the ones GlobalCart holds.
        productAdapter.setAll(Gson().run { fromJson(toJson(products), Array<Product>::class.java) }.asList())
        tv_cartEmpty.setHidden(products.isNotEmpty())
        // Totals hide when the cart is empty, while the empty label shows.
        ll_cartTotals.setHidden(products.isEmpty())
        tv_subtotal.text = getString(R.string.cart_subtotal, formatPrice(cart.cartSubtotal))
        tv_serviceFee.text = getString(R.string.cart_service_fee, formatPrice(cart.serviceFee))
        tv_discount.text = getString(R.string.cart_discount, formatPrice(cart.userCart?.totalFinalDiscount))
        tv_total.text = getString(R.string.cart_total, formatPrice(cart.cartTotal))
        // Hidden first and shown again only when the cart has a named applied coupon, so a removed
        // coupon leaves no old note.
        tv_couponNote.setHidden(true)
        cart.userCart?.appliedCoupon?.name?.let { changeCouponNote(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(message: EBCartMessage) = redraw()

    /**
     * Takes the cart the coupon screen sends back and stores it like a server load.
     */
    override fun fillWithCartInfo(userCart: UserCart) {
        GlobalCart.getInstance().updateCartProducts(userCart)
        redraw()
    }

    override fun changeCouponNote(title: String) {
        tv_couponNote.text = getString(R.string.cart_applied_coupon, title)
        tv_couponNote.setHidden(false)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, Cart2Activity::class.java))
        }
    }
}
