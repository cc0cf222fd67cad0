/*
 * Shows a product list in a grid or list layout chosen by build constants, with a header view
 * above the rows. startCampaign places the products in a companion field, and initUI reads that
 * field once to fill the adapter. Cart quantity changes and favorite toggles go through ProductVM,
 * whose updating flag swaps the toolbar cart icon for a progress bar and blocks opening the cart.
 * onResume and the event handlers resync the adapter and badge with GlobalCart and GlobalFavorite,
 * so counts and hearts match changes made on other screens.
 */
package com.bravevo.ecom.activities.product

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.OnClick
import butterknife.Optional

import com.bravevo.ecom.App
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalFavorite
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.cart.Cart2Activity
import com.bravevo.ecom.activities.category.CategoryActivity
import com.bravevo.ecom.activities.shoppinglist.FavoriteProductListActivity
import com.bravevo.ecom.activities.viewmodel.ProductVM
import com.bravevo.ecom.adapters.MagicLinkAdapter
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.db.model.MagicLink
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.ui.widget.BravevoProgressBar
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EBFavChangedMessage
import com.mbh.glideslider.SliderLayout
import com.mbh.hfradapter.AGridLayoutManager

import kotlinx.android.synthetic.main.activity_product_list.*
import kotlinx.android.synthetic.main.header_product.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class ProductListActivity : BaseActivity() {

    companion object {

        /**
         * Shared by every instance of this activity: it is written by startCampaign and read in
         * initUI, so a later call replaces the list that any re-created instance would display.
         */
        var productList: List<Product> = ArrayList<Product>()

        @JvmStatic
        fun startCampaign(context: Activity, productList: List<Product>) {
            val intent = Intent(context, ProductListActivity::class.java)
            // The list is stored before startActivity so it is in place when initUI reads it. It
            // travels in memory, not in the Intent extras.
            this.productList = productList

            context.startActivity(intent)
        }
    }

    /**
     * Set to false while ProductVM reports a cart update in progress. During that time
     * onCartClicked shows a wait toast instead of opening the cart.
     */
    private var canGoToCart: Boolean = true
    private var slider_layout: SliderLayout? = null
    private var v_filter:View? = null

    private lateinit var productVM: ProductVM
    private lateinit var productAdapter: ProductAdapter

    override fun preInitUI() {
        super.preInitUI()

        // ViewModelProviders scopes the instance to this activity, so the same ProductVM survives
        // configuration changes.
        productVM = ViewModelProviders.of(this).get(ProductVM::class.java)
    }

    override fun initUI() {
        super.initUI()

        val col = resources.getInteger(R.integer.product_grid_column_num)
        rv_productList.layoutManager = AGridLayoutManager(this, col, AGridLayoutManager.VERTICAL, false)

        // The first true constant wins, so the grid flag takes priority over the two
        // no-add-to-cart flags. When none is set, the adapter gets mode 1.
        when {
            Constants.SHOW_PRODUCT_AS_GRID -> {
                productAdapter = ProductAdapter(4)
            }
            Constants.PRODUCT_WITHOUT_ADDTOCART_GRID -> {
                productAdapter = ProductAdapter(6)
            }
            Constants.PRODUCT_WITHOUT_ADDTOCART_GRID_HALFSCREEN -> {
                productAdapter = ProductAdapter(8)
            }
            else -> {
                productAdapter = ProductAdapter(1)
            }
        }

        productAdapter.setParallaxHeaderFooter(true, true)
        productAdapter.setOnShowProductDetailsListener { product, vh, position ->
            ProductDetailsCardActivity.startProduct(compatActivity, product, vh)
            FBAnalytics.logProductClickSelection(product)
        }
        productAdapter.setMagicLinkListeners(object : MagicLinkAdapter.GenericMagicLinkListener {
            override fun onMagicLinkClicked(magicLink: MagicLink) {
                processMagicLinkClick(magicLink)
            }
        })
        productAdapter.setShouldUserLoginListener {
            showNeedToLoginDialog()
        }
        // Increase and decrease both send just the product to updateProductInCartWS; the new
        // quantity argument is not forwarded.
        productAdapter.setOnIncreaseClickedListener { product, newQ ->
            productVM.updateProductInCartWS(product)
        }
        productAdapter.setOnDecreaseClickedListener { product, newQ ->
            productVM.updateProductInCartWS(product)
        }
        // While the cart is being updated, the cart button is swapped for a progress bar
        productVM.isUpdatingMLD().observe(this@ProductListActivity, Observer<Boolean> { isInProcess ->
            canGoToCart = !isInProcess

            if (isInProcess) {
                findViewById<ImageView>(R.id.tb_cart).visibility = View.GONE
                findViewById<BravevoProgressBar>(R.id.pb_cart).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.tb_cart).visibility = View.VISIBLE
                findViewById<BravevoProgressBar>(R.id.pb_cart).visibility = View.GONE
            }
        })
        // A product whose isFav is exactly false is added. True or null both take the remove
        // branch. The id is asserted non-null, so a product without an id throws here. The
        // one-second HUD only covers the request; the heart is redrawn when onFavsUpdated receives
        // a message.
        productAdapter.setOnAddToFavoriteClickedListener { product, position ->
            if (isUserLoggedIn) {
                if (product.isFav == false) {
                    FBAnalytics.logAddToFavorite(product)
                    productVM.addToFavorites(product.id!!)
                } else {
                    FBAnalytics.logRemoveFromFavorite(product)
                    productVM.removeFromFavorites(product.id!!)
                }

                showLoadingHUDForWhile(1000L)
            } else {
                showNeedToLoginDialog()
            }
        }

        // The header is added before the adapter is attached and before items are set, so it sits
        // above the product rows.
        val vHeaderView = inflate(R.layout.header_product, findViewById(R.id.rv_productList))
        slider_layout = vHeaderView.findViewById(com.bravevo.basdas.R.id.slider_layout)
        v_filter = vHeaderView.v_filter
        productAdapter.addHeader(vHeaderView)

        rv_productList.adapter = productAdapter

        productAdapter.setItems(productList)

        // Quantities and favorites are matched on first display only for logged-in users. onResume
        // later matches cart quantities whatever the login state.
        if (LoginHelper.isUserLoggedIn()) {
            productAdapter.matchQuantitiesWithCartAndFavs(GlobalCart.getInstance().cartProducts, GlobalFavorite.getInstance().favs)
        }

        // Any exception while tinting the flavored icon falls back to the stock back arrow, for
        // example when the drawable is missing and drawable!! throws. The finish() listener is
        // attached only in the non-flavor branch.
        try {
            if (App.IsYunusFlavor == true) {
                val drawable = ContextCompat.getDrawable(this, R.drawable.ic_back_with_text)
                drawable!!.setColorFilter(PorterDuffColorFilter(getColorById(R.color.toolbar_tint_color), PorterDuff.Mode.SRC_IN))
                toolbar_cart_todo.navigationIcon = drawable
            } else {
                toolbar_cart_todo.setNavigationOnClickListener {
                    finish()
                }
            }
        } catch (e: Exception) {
            toolbar_cart_todo.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        }

        // Each display flag is set behind its own null check. The title is hidden, so the toolbar
        // shows only its icons and custom views.
        setSupportActionBar(toolbar_cart_todo)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowCustomEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_product_list
    }

    /**
     * Refreshes the badge and quantities on every return to this screen, so edits made in the cart
     * screen show up here.
     */
    override fun onResume() {
        super.onResume()

        badge_cartItems.setNumber(GlobalCart.getInstance().cartProductsNumber)
        productAdapter.matchQuantitiesWith(GlobalCart.getInstance().cartProducts)
    }

    /**
     * Performs the same refresh as onResume, delivered on the main thread. Any failure is logged
     * with Timber and swallowed rather than crashing the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(cartMessage: EBCartMessage) {
        try {
            badge_cartItems.setNumber(GlobalCart.getInstance().cartProductsNumber)
            productAdapter.matchQuantitiesWith(GlobalCart.getInstance().cartProducts)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavsUpdated(event: EBFavChangedMessage) {
        productAdapter.matchFavWith(GlobalFavorite.getInstance().favs)
    }

    @OnClick(R.id.tb_home)
    fun onHomeClicked() {
        // Hands CategoryActivity.RESULT_FINISH_TO_HOME to the launching activity before closing.
        setResult(CategoryActivity.RESULT_FINISH_TO_HOME)
        finish()
    }

    @Optional
    @OnClick(R.id.tb_cart)
    fun onCartClicked() {
        if (canGoToCart) {
            if (LoginHelper.isUserLoggedIn()) {
                Cart2Activity.start(context)
            } else {
                showNeedToLoginDialog()
            }
        } else {
            toast(R.string.please_wait)
        }
    }

    @OnClick(R.id.tb_todo)
    fun onTodoClicked() {
        if (LoginHelper.isUserLoggedIn()) {
            FBAnalytics.logClick("view_favorite", null, this@ProductListActivity.javaClass.simpleName)
            FavoriteProductListActivity.start(context)
        } else {
            showNeedToLoginDialog()
        }
    }

    @OnClick(R.id.ib_search)
    fun onSearchButtonClicked() {
        FBAnalytics.logClick("view_search", null, this@ProductListActivity.javaClass.simpleName)
        // The search button is passed as the shared element for the opening transition, and
        // SearchActivity is started for a result.
        SearchActivity.start(this,findViewById<ImageButton>(R.id.ib_search))
    }
}
