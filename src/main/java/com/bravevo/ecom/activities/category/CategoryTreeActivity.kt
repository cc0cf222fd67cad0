/*
 * Loads the root categories into a horizontal slider and, on each selection, loads that category's
 * products into the list below. The first selection is the category whose id matches the
 * categoryId extra, or the first one when none matches. Product quantities and favourite flags
 * follow GlobalCart and GlobalFavorite when products load and on each cart or favourite event.
 */
package com.bravevo.ecom.activities.category

import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalFavorite
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.product.ProductActivity
import com.bravevo.ecom.adapters.category.CategoryPHFAdapter
import com.bravevo.ecom.ui.widget.TitledRecyclerObject
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.datastructure.TreeNode
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EBFavChangedMessage
import com.mbh.hfradapter.ALinearLayoutManager
import kotlinx.android.synthetic.main.activity_category_tree.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * The tree theme's categories: root categories in a slider, the selected one's products below.
 */
class CategoryTreeActivity : BaseActivity() {

    /**
     * isTreeActivity is set at construction, before initUI attaches the adapter.
     */
    private val categoryAdapter = CategoryPHFAdapter().apply { isTreeActivity = true }
    private val productAdapter = ProductActivity.newProductAdapter()

    override fun getLayoutID() = R.layout.activity_category_tree

    override fun initUI() {
        super.initUI()
        prepareWithBaseVM(ProductActivity.bindProductAdapter(this, productAdapter))
        toolbar_categoryTree.setNavigationOnClickListener { finish() }
        rv_rootCategories.layoutManager = ALinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_rootCategories.adapter = categoryAdapter
        categoryAdapter.setOnItemClickedListener { _, position -> select(position) }
        rv_categoryProducts.layoutManager = ProductActivity.productLayoutManager(this)
        rv_categoryProducts.adapter = productAdapter
    }

    override fun initData() {
        super.initData()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getCategories())
            .subscribe({ result ->
                checkForErrWarMes(result)
                val categories = result.data.orEmpty()
                categoryAdapter.setAll(categories.map { TreeNode(it) })
                // indexOfFirst gives -1 when the extra is missing or unknown and maxOf lifts it to
                // 0: with categories [A, B] and no extra, A is selected. An empty list gives
                // select(0), which returns at once.
                select(maxOf(0, categories.indexOfFirst { it.id == intent.getStringExtra(CategoryActivity.KEY_CATEGORY_ID) }))
            }, { e ->
                Timber.e(e)
                toast(R.string.error)
            }))
    }

    private fun select(position: Int) {
        // An out-of-range position returns before the selection mark or any request.
        val category = categoryAdapter.items.getOrNull(position)?.data ?: return
        categoryAdapter.setSelectedCategoryPosition(position)
        // A category without an id asks for the products of an empty id.
        request(mBravevoWS.getCategoryProducts(category.id ?: "")) { products ->
            productAdapter.setAll(products.orEmpty())
            productAdapter.matchQuantitiesWithCartAndFavs(GlobalCart.getInstance().cartProducts, GlobalFavorite.getInstance().favs)
            FBAnalytics.logCategoryLoadEvent(category, products)
        }
    }

    /**
     * Only quantities are matched here and only favourites in onFavsUpdated, so each event
     * refreshes just its own part.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(message: EBCartMessage) = productAdapter.matchQuantitiesWith(GlobalCart.getInstance().cartProducts)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavsUpdated(message: EBFavChangedMessage) = productAdapter.matchFavWith(GlobalFavorite.getInstance().favs)

    companion object {
        // Held in the companion, so the list lives as long as the process rather than any one
        // activity.
        val selectedList: MutableList<TitledRecyclerObject> = mutableListOf()
    }
}
