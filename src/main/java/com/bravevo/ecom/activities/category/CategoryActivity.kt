/*
 * Lists the categories from the server in a flat adapter, adds the category-page ad icons to it,
 * and opens ProductActivity for a tapped category. The companion start picks this screen or the
 * tree screen by Constants.IS_CATEGORY_TREE and starts either for a result, passing an optional
 * category id.
 */
package com.bravevo.ecom.activities.category

import android.app.Activity
import android.content.Intent
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalAds
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.product.ProductActivity
import com.bravevo.ecom.adapters.category.CategoryPHFAdapter
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.core.AdsEnum
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.datastructure.TreeNode
import com.mbh.hfradapter.ALinearLayoutManager
import kotlinx.android.synthetic.main.activity_category.*
import timber.log.Timber

class CategoryActivity : BaseActivity() {

    private val categoryAdapter = CategoryPHFAdapter()

    override fun getLayoutID() = R.layout.activity_category

    override fun initUI() {
        super.initUI()
        toolbar_category.setNavigationOnClickListener { finish() }
        rv_categories.layoutManager = ALinearLayoutManager(this)
        rv_categories.adapter = categoryAdapter
        categoryAdapter.setOnItemClickedListener { _, position ->
            categoryAdapter.getCategory(position)?.let { ProductActivity.start(this, it) }
        }
    }

    override fun initData() {
        super.initData()
        // With a preset id, ProductActivity opens on top at once with a Category built from the id
        // alone, while this list still loads underneath for going back.
        intent.getStringExtra(KEY_CATEGORY_ID)?.let { ProductActivity.start(this, Category(it)) }
        // Each category is wrapped in a TreeNode, the item type the adapter takes.
        request(mBravevoWS.getCategories()) { categories -> categoryAdapter.setAll(categories.orEmpty().map { TreeNode(it) }) }
        addDisposable(RxUtils.androidDefaults(GlobalAds.instance.getAds(AdsEnum.Page.Category, ""))
            .subscribe({ ads -> categoryAdapter.addAds(ads.icons.orEmpty()) }, { Timber.e(it) }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A child that returns RESULT_FINISH_TO_HOME closes this screen too, passing the user back
        // to the screen that opened categories.
        if (resultCode == RESULT_FINISH_TO_HOME) finish()
    }

    companion object {
        /**
         * Offset from RESULT_FIRST_USER so it cannot clash with RESULT_OK or RESULT_CANCELED.
         */
        const val RESULT_FINISH_TO_HOME = Activity.RESULT_FIRST_USER + 1
        internal const val KEY_CATEGORY_ID = "categoryId"

        fun start(activity: Activity, categoryId: String? = null) {
            val screen = if (Constants.IS_CATEGORY_TREE) CategoryTreeActivity::class.java else CategoryActivity::class.java
            // A null categoryId is put as a null extra, which getStringExtra reads back as null.
            activity.startActivityForResult(Intent(activity, screen).putExtra(KEY_CATEGORY_ID, categoryId), 13131)
        }
    }
}
