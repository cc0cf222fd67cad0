/*
 * Lists a category's products and lets the user filter and sort them on the device. initData loads
 * the whole category once into products. FilterDialog's brand and attribute lists, the bottom
 * sheet's brand, campaign and discount choices, and the chosen sorter are all kept as state, and
 * each change re-runs showProducts over the full list. Cart and favourite changes arrive as event
 * bus messages and refresh the badge and the adapter. The companion builds a product adapter and
 * wires it to a ProductVM for any BaseActivity host, and holds state shared by all instances.
 */
package com.bravevo.ecom.activities.product

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalFavorite
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.cart.Cart2Activity
import com.bravevo.ecom.activities.category.CategoryActivity
import com.bravevo.ecom.activities.dialogs.FilterDialog
import com.bravevo.ecom.activities.dialogs.FiltersBottomSheet
import com.bravevo.ecom.activities.shoppinglist.FavoriteProductListActivity
import com.bravevo.ecom.activities.viewmodel.ProductVM
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.db.model.Brand
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.ui.widget.TitledRecyclerObject
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EBFavChangedMessage
import com.mbh.hfradapter.AGridLayoutManager
import kotlinx.android.synthetic.main.activity_product.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class ProductActivity : BaseActivity(), FilterDialog.FilterDialogListener {

    /**
     * Created by newProductAdapter when the object is constructed, before the layout exists; the
     * recycler gets it in initUI.
     */
    private val productAdapter = newProductAdapter()
    /**
     * The full server answer; filters and sorting never change it, only what the adapter shows.
     */
    private var products: List<Product> = emptyList()
    /**
     * A null list turns that filter off; both lists are set together by filterBy.
     */
    private var brandNames: List<String>? = null
    private var attrValues: List<String>? = null
    private var sheetFilters: List<Brand> = emptyList()
    /**
     * Kept across filter changes, so a new filter keeps the last chosen order.
     */
    private var sorter: Comparator<Product>? = null

    override fun getLayoutID() = R.layout.activity_product

    override fun initUI() {
        super.initUI()
        prepareWithBaseVM(bindProductAdapter(this, productAdapter))
        rv_products.layoutManager = productLayoutManager(this)
        rv_products.adapter = productAdapter
        toolbar_product.title = intent.getStringExtra(KEY_CATEGORY_NAME)
        toolbar_product.setNavigationOnClickListener { finish() }
        tb_home.setOnClickListener {
            // Tells the screen that started this one through startActivityForResult to return home
            // as well.
            setResult(CategoryActivity.RESULT_FINISH_TO_HOME)
            finish()
        }
        ib_search.setOnClickListener { SearchActivity.start(this) }
        // Favourites and the cart need a logged-in user; otherwise the login prompt opens.
        tb_todo.setOnClickListener { if (isUserLoggedIn) FavoriteProductListActivity.start(this) else showNeedToLoginDialog() }
        tb_cart.setOnClickListener { if (isUserLoggedIn) Cart2Activity.start(this) else showNeedToLoginDialog() }
        // FilterDialog gets the loaded products and the shared selectedList, which keeps its
        // choices between openings of the dialog.
        tv_filter.setOnClickListener { FilterDialog(this, products, selectedList).apply { setFilterDialogListener(this@ProductActivity) }.show() }
        tv_sort.setOnClickListener { showSortAndFilterSheet() }
    }

    override fun initData() {
        super.initData()
        // The shared selection is cleared so choices from an earlier product screen don't carry
        // over.
        selectedList.clear()
        val category = Category(intent.getStringExtra(KEY_CATEGORY_ID)).apply { name = intent.getStringExtra(KEY_CATEGORY_NAME) }
        // A null category id is sent as an empty string, and a null answer list becomes empty.
        request(mBravevoWS.getCategoryProducts(category.id ?: "")) { data ->
            products = data.orEmpty()
            showProducts()
            FBAnalytics.logCategoryLoadEvent(category, products)
        }
    }

    override fun onResume() {
        super.onResume()
        badge_cartItems.setNumber(GlobalCart.getInstance().cartProductsNumber)
        // The flag lives in the companion and is shared by all instances. It is cleared before the
        // call, so later resumes skip the fetch while it stays false; nothing is fetched when
        // logged out.
        if (SHOULD_COMPARE_PRODUCT_WITH_FAV_FROM_WS && isUserLoggedIn) {
            SHOULD_COMPARE_PRODUCT_WITH_FAV_FROM_WS = false
            addDisposable(RxUtils.androidDefaults(mBravevoWS.getFavorite())
                .subscribe({ result ->
                    if (result.isSuccess) {
                        GlobalFavorite.getInstance().setFavs(result.data.orEmpty())
                        productAdapter.matchFavWith(GlobalFavorite.getInstance().favs)
                    }
                }, { Timber.e(it) }))
        }
    }

    private fun showSortAndFilterSheet() {
        // The sheet is told whether a campaign filter or a discount filter is already active.
        val sheet = FiltersBottomSheet(products, sheetFilters.any { it.isCampaign }, sheetFilters.any { it.isDiscount })
        // Names compare case-insensitively, and a missing name counts as "", so it sorts first in
        // ascending order; a missing price counts as 0.
        sheet.mAlphaAscClickedFunc = { sortWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name.orEmpty() }) }
        sheet.mAlphaDescClickedFunc = { sortWith(compareByDescending(String.CASE_INSENSITIVE_ORDER) { it.name.orEmpty() }) }
        sheet.mPriceAscClickedFunc = { sortWith(compareBy { it.price ?: 0f }) }
        sheet.mPriceDescClickedFunc = { sortWith(compareByDescending { it.price ?: 0f }) }
        sheet.mBrandsSelectedFunc = { filters ->
            sheetFilters = filters
            showProducts()
        }
        sheet.show(supportFragmentManager, "filters")
    }

    private fun sortWith(comparator: Comparator<Product>) {
        sorter = comparator
        showProducts()
    }

    private fun Brand.matches(product: Product) = when {
        isCampaign -> product.isCampaignProduct()
        // isCampaign is checked before isDiscount. A product counts as discounted when its price
        // without reduction is above its price, with nulls as 0: 12 against 10 matches, 10 against
        // 10 doesn't.
        isDiscount -> (product.getPriceWithoutReduction() ?: 0f) > (product.getPrice() ?: 0f)
        else -> product.brand?.id == id
    }

    // brand names and attribute values come from FilterDialog; the bottom sheet's brands, campaign and discount
    // choices each narrow the list further
    private fun showProducts() {
        // A product must pass all three filters. The sheet's filters are grouped by kind (plain
        // brands, campaign, discount): one match within a group is enough, but every group must
        // match. Example: brands A and B plus campaign pass only campaign products of A or B. An
        // empty sheet list passes every product, since all over no groups is true.
        val shown = products.filter { product ->
            (brandNames?.contains(product.brand?.name.orEmpty()) ?: true) &&
                (attrValues?.let { values -> product.attributes.orEmpty().any { it.value in values } } ?: true) &&
                sheetFilters.groupBy { it.isCampaign to it.isDiscount }.values.all { group -> group.any { it.matches(product) } }
        }
        // Sorting applies after filtering; with no sorter the server's order is kept.
        productAdapter.setAll(sorter?.let { shown.sortedWith(it) } ?: shown)
        // The new items are matched against the cart and favourites so quantities and hearts show
        // the current state.
        productAdapter.matchQuantitiesWithCartAndFavs(GlobalCart.getInstance().cartProducts, GlobalFavorite.getInstance().favs)
    }

    private fun filterBy(brands: List<String>?, attrs: List<String>?) {
        // Both lists are replaced together, so the attribute-only callback clears the brand filter
        // and the brand-only callback clears the attribute filter.
        brandNames = brands
        attrValues = attrs
        showProducts()
    }

    override fun filterProductsWithAttrList(attrList: List<String>?) = filterBy(null, attrList)

    override fun filterProductsWithBrandList(brandList: List<String>?) = filterBy(brandList, null)

    override fun filterProductWithBoth(brandList: List<String>, attrList: List<String>) = filterBy(brandList, attrList)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(message: EBCartMessage) {
        badge_cartItems.setNumber(GlobalCart.getInstance().cartProductsNumber)
        productAdapter.matchQuantitiesWith(GlobalCart.getInstance().cartProducts)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavsUpdated(message: EBFavChangedMessage) {
        productAdapter.matchFavWith(GlobalFavorite.getInstance().favs)
    }

    companion object {
        private const val KEY_CATEGORY_ID = "categoryId"
        private const val KEY_CATEGORY_NAME = "categoryName"
        private const val REQUEST_CODE = 14141

        var SHOULD_COMPARE_PRODUCT_WITH_FAV_FROM_WS: Boolean = true
        val selectedList: MutableList<TitledRecyclerObject> = mutableListOf()

        fun start(activity: Activity, category: Category) {
            activity.startActivityForResult(Intent(activity, ProductActivity::class.java)
                .putExtra(KEY_CATEGORY_ID, category.id)
                .putExtra(KEY_CATEGORY_NAME, category.name), REQUEST_CODE)
        }

        /**
         * The flags are checked in order and the first true one picks the value passed to
         * ProductAdapter; 1 when none is set.
         */
        fun newProductAdapter() = ProductAdapter(when {
            Constants.SHOW_PRODUCT_AS_GRID -> 4
            Constants.PRODUCT_WITHOUT_ADDTOCART_GRID -> 6
            Constants.PRODUCT_WITHOUT_ADDTOCART_GRID_HALFSCREEN -> 8
            else -> 1
        })

        fun productLayoutManager(activity: Activity) = AGridLayoutManager(activity,
            activity.resources.getInteger(R.integer.product_grid_column_num), AGridLayoutManager.VERTICAL, false)

        /**
         * Formats with the default locale: 12.5 gives "12.50 " followed by the currency, with a
         * comma in place of the point in some locales.
         */
        fun formatPrice(price: Float?) = "%.2f %s".format(price ?: 0f, Constants.CURRENT_CURRENCY)

        /**
         * Wires a product list of [host] to a [ProductVM]: details, cart +/−, favourites (login needed).
         */
        fun bindProductAdapter(host: BaseActivity, adapter: ProductAdapter): ProductVM {
            // Scoped to host, so every call for the same activity gets the same ProductVM.
            val productVM = ViewModelProvider(host).get(ProductVM::class.java)
            adapter.setOnShowProductDetailsListener { product, vh, _ ->
                ProductDetailsCardActivity.startProduct(host, product, vh)
                FBAnalytics.logProductClickSelection(product)
            }
            adapter.setShouldUserLoginListener { host.showNeedToLoginDialog() }
            // Increase and decrease both send the product to updateProductInCartWS.
            adapter.setOnIncreaseClickedListener { product, _ -> productVM.updateProductInCartWS(product) }
            adapter.setOnDecreaseClickedListener { product, _ -> productVM.updateProductInCartWS(product) }
            adapter.setOnAddToFavoriteClickedListener { product, _ ->
                when {
                    // Login is checked first; product.id must be non-null below, since !! throws
                    // otherwise.
                    !LoginHelper.isUserLoggedIn() -> host.showNeedToLoginDialog()
                    product.isFav -> {
                        FBAnalytics.logRemoveFromFavorite(product)
                        productVM.removeFromFavorites(product.id!!)
                    }
                    else -> {
                        FBAnalytics.logAddToFavorite(product)
                        productVM.addToFavorites(product.id!!)
                    }
                }
            }
            return productVM
        }
    }
}
