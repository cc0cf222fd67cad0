/*
 * Loads the user's favorite products from the web service into a recycler list and lets the user
 * sort them, change cart quantities and remove favorites. preInitUI creates the ProductVM before
 * initUI builds the adapter and wires its listeners. Each onResume then refetches the favorites,
 * and fillShoppingList sorts them by name, merges cart quantities and toggles the placeholder. A
 * removal deletes on the server first, and only on success drops the row, syncs GlobalFavorite and
 * posts EBFavChangedMessage. Between onStart and onStop the screen also listens for cart messages
 * to refresh quantities.
 */
package com.bravevo.ecom.activities.shoppinglist

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalFavorite
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.product.ProductActivity
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.activities.viewmodel.ProductVM
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.requests.UpdateProductRequest
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EBFavChangedMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.mbh.hfradapter.AGridLayoutManager

import java.util.Collections

import kotlinx.android.synthetic.main.activity_shopping_list_products.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class FavoriteProductListActivity : BaseActivity() {
    /**
     * Assigned in preInitUI; the increase and decrease listeners set in initUI read it, so
     * preInitUI must have run first.
     */
    private lateinit var productVM: ProductVM
    /**
     * Null until initUI; the many non-null assertions below, including those inside async
     * callbacks, rely on initUI having run.
     */
    private var mAdapter: ProductAdapter? = null

    override fun preInitUI() {
        super.preInitUI()
        productVM = ViewModelProviders.of(this).get(ProductVM::class.java)
        prepareWithBaseVM(productVM)
    }

    private fun fillShoppingList(rr: RestResult<List<Product>>) {
        checkForErrWarMes(rr)
        mAdapter!!.setLoading(false)
        // Sorts the response list in place by name, ignoring case, so "apple" comes before
        // "Banana"; a product with a null name throws here.
        Collections.sort(rr.data, ProductComparator())
        // Cart quantities are merged only when the cart has products; otherwise the server list is
        // shown as is.
        val data = if (GlobalCart.getInstance().cartProducts?.isNotEmpty() == true)
            Product.matchWithCartProducts(GlobalCart.getInstance().cartProducts, rr.data)
        else
            rr.data
        mAdapter!!.setAll(data)

        // The placeholder is visible only when the result is null or empty.
        setHidden(findViewById(R.id.ll_placeholder), !data.isNullOrEmpty())

        /* every listed product is a favorite */
        val items = mAdapter!!.items
        // Runs after setAll, so the flag is set on the items the adapter now holds.
        for (product in items) {
            product.fav = true
        }
    }

    override fun initUI() {
        super.initUI()
        setTitleIfBarAvailable(R.string.title_activity_favorite)
        // The first true flag wins: SHOW_PRODUCT_AS_GRID gives 4 even if the other flags are also
        // set, and with no flag set the adapter gets 1.
        mAdapter = if (Constants.SHOW_PRODUCT_AS_GRID) ProductAdapter(4) else if (Constants.PRODUCT_WITHOUT_ADDTOCART_GRID) {
            ProductAdapter(6)
        } else if (Constants.PRODUCT_WITHOUT_ADDTOCART_GRID_HALFSCREEN) {
                ProductAdapter(8)
        } else {
            ProductAdapter(1)
        }

        mAdapter!!.setLoadingView(context, R.layout.progress_view)
        // The loading view stays until fillShoppingList or the fetch error handler in onResume
        // turns it off.
        mAdapter!!.setLoading(true)

        setupProductRvLayoutManager()
        rv_shoppingListProducts!!.setHasFixedSize(true)
        rv_shoppingListProducts.setItemViewCacheSize(5)
        rv_shoppingListProducts.setDrawingCacheEnabled(true)
        rv_shoppingListProducts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
        rv_shoppingListProducts.setAdapter(mAdapter)
        mAdapter!!.setOnShowProductDetailsListener { product, vh, position ->
            ProductDetailsCardActivity.startProduct(compatActivity, product, vh)
        }
        // On this screen the favorite button removes the row at the tapped position.
        mAdapter!!.setOnAddToFavoriteClickedListener { product, position -> askToRemoveProduct(position) }
        // Increase and decrease both go through the view model's update call, not this activity's
        // updateProductInCartWS.
        mAdapter!!.setOnIncreaseClickedListener { product, position -> productVM.updateProductInCartWS(product) }
        mAdapter!!.setOnDecreaseClickedListener { product, position -> productVM.updateProductInCartWS(product) }
        initOrderingViews()
        prepareToolbarBackground()
    }

    private fun setupProductRvLayoutManager() {
        // The column count comes from a resource value, so it can differ by device configuration.
        val columnNumber = resources.getInteger(R.integer.product_grid_column_num)
        val layoutManager = AGridLayoutManager(this, columnNumber, RecyclerView.VERTICAL, false)
        rv_shoppingListProducts!!.setLayoutManager(layoutManager)
    }

    private fun initOrderingViews() {
        springifier?.springify(
                v_orderAlphaAsc)?.springify(v_orderAlphaDesc)?.springify(
                v_orderPriceAsc)?.springify(v_orderPriceDesc)

        // Each ordering button sorts the adapter's own list in place and then notifies it; a null
        // name or price throws inside the comparator.
        v_orderAlphaAsc.setOnClickListener {
            val products: MutableList<Product> = mAdapter!!.items
            products.sortWith(Comparator { lhs, rhs -> lhs.name!!.compareTo((rhs.name)!!, true) })
            mAdapter!!.notifyChildDataSetChanged()
        }
        v_orderAlphaDesc.setOnClickListener {
            val products: MutableList<Product> = mAdapter!!.items
            products.sortWith(Comparator { lhs, rhs -> rhs.name!!.compareTo((lhs.name)!!, true) })
            mAdapter!!.notifyChildDataSetChanged()
        }
        v_orderPriceAsc.setOnClickListener {
            val products: MutableList<Product> = mAdapter!!.items
            products.sortWith(Comparator { lhs, rhs -> lhs.price!!.compareTo((rhs.price)!!) })
            mAdapter!!.notifyChildDataSetChanged()
        }
        v_orderPriceDesc.setOnClickListener {
            val products: MutableList<Product> = mAdapter!!.items
            products.sortWith(Comparator { lhs, rhs -> rhs.price!!.compareTo((lhs.price)!!) })
            mAdapter!!.notifyChildDataSetChanged()
        }
    }

    /**
     * Sends the product to the web service; on success the global cart takes the returned
     * products, and on failure only the errors are logged.
     */
    fun updateProductInCartWS(product: Product) {
        addDisposable(RxUtils.androidDefaults(mBravevoWS.UpdateProduct(UpdateProductRequest.fromProduct(product)))
                .subscribe({ result ->
                    checkForErrWarMes(result)
                    if (result.isSuccess) {
                        GlobalCart.getInstance().updateCartProducts(result.data)
                        Timber.i("Product Sent to WS: " + product.id + "-" + product.name)
                    } else {
                        Timber.e("UpdateProduct " + result.errors)
                    }
                }, { t -> Timber.e(t) }))
    }

    /**
     * Removes the product at the given position from the favorites.
     */
    private fun askToRemoveProduct(pos: Int) {
        showLoadingHUD()
        // Set before the request, so it stays set even if the delete fails.
        ProductActivity.SHOULD_COMPARE_PRODUCT_WITH_FAV_FROM_WS = true
        // The product is read by position now, because the position may be stale by the time the
        // response arrives.
        val product = mAdapter!!.getItem(pos)
        FBAnalytics.logRemoveFromFavorite(product)
        addDisposable(RxUtils.androidDefaults(mBravevoWS.deleteFromFavorite(product.id!!))
            .subscribe({ result ->
                checkForErrWarMes(result)
                if (result.isSuccess) {
                    // Finds the row again by id; if it is no longer in the list (index -1),
                    // nothing is removed.
                    mAdapter!!.items.indexOfFirst { it.id == product.id }.takeIf { it >= 0 }?.let { mAdapter!!.removeChild(it) }
                    // The global favorites are replaced with the adapter's remaining items.
                    GlobalFavorite.getInstance().setFavs(mAdapter?.items as List<Product>)
                    setHidden(findViewById(R.id.ll_placeholder), !mAdapter?.items.isNullOrEmpty())
                    EventBusUtils.safePost(EBFavChangedMessage())
                } else {
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
                }
                // The loading HUD is hidden on success, on server error and, in the error handler
                // below, on a thrown error.
                hideLoadingHUD()
            }, { t ->
                Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
                hideLoadingHUD()
            }))
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume brings back changes made on other screens, and a fetch error
        // only stops the loading view.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getFavorite())
                .subscribe({ result -> fillShoppingList(result) }, { t ->
                    mAdapter!!.setLoading(false)
                    Timber.e(t)
                }))
    }

    override fun needsToRefontTitle(): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()
        // Because registration spans onStart to onStop, cart messages are handled only while the
        // screen is visible.
        EventBusUtils.safeRegister(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.safeUnregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(cartMessage: EBCartMessage) {
        try {
            mAdapter!!.matchQuantitiesWith(GlobalCart.getInstance().cartProducts)
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_shopping_list_products
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is destroyed only if initUI created it.
        mAdapter?.destroy()
    }

    /**
     * Case-insensitive name order, used by fillShoppingList before the data reaches the adapter.
     */
    inner class ProductComparator : Comparator<Product> {
        override fun compare(o1: Product, o2: Product): Int {
            return o1.name!!.compareTo(o2.name!!, ignoreCase = true)
        }

    }

    companion object {

        fun start(context: Context?) {
            // A null context throws here instead of being ignored.
            context!!.startActivity(Intent(context, FavoriteProductListActivity::class.java))
        }
    }
}
