/*
 * Shows one promotion and keeps its product list for the button that opens those products as a
 * campaign list. The promotion and its products are requested in parallel and handled in one
 * callback. The title passed at start fills the toolbar until the promotion's own title arrives.
 */
package com.bravevo.ecom.activities.promotion

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.product.ProductListActivity
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.utils.ImageLoader
import com.bravevo.ecom.utils.RxUtils
import kotlinx.android.synthetic.main.activity_promotion_details.*
import timber.log.Timber

class PromotionDetailsActivity : BaseActivity() {

    /**
     * Empty until the combined call returns; the result callback enables the button only when this
     * list is non-empty.
     */
    private var products: List<Product> = emptyList()

    override fun getLayoutID() = R.layout.activity_promotion_details

    override fun initUI() {
        super.initUI()
        toolbar_promotionDetails.title = intent.getStringExtra(KEY_TITLE)
        toolbar_promotionDetails.setNavigationOnClickListener { finish() }
        btn_promotionProducts.setOnClickListener { ProductListActivity.startCampaign(this, products) }
    }

    override fun initData() {
        super.initData()
        val promotionId = intent.getStringExtra(KEY_PROMOTION_ID) ?: ""
        showLoadingHUD()
        addDisposable(RxUtils.combine2ParallelAndroid(mBravevoWS.getPromotion(promotionId), mBravevoWS.getPromotionProducts(promotionId))
            .subscribe({ results ->
                hideLoadingHUD()
                // Only the promotion reply goes to error reporting. For the products reply, null
                // data just leaves products empty.
                checkForErrWarMes(results.object1)
                results.object1.data?.let { promotion ->
                    toolbar_promotionDetails.title = promotion.title
                    tv_promotionName.text = promotion.title
                    tv_promotionDescription.text = promotion.description
                    ImageLoader.loadImage(this, iv_promotionBanner, promotion.image)
                }
                products = results.object2.data.orEmpty()
                btn_promotionProducts.isEnabled = products.isNotEmpty()
            }, { e ->
                hideLoadingHUD()
                Timber.e(e)
                toast(R.string.error)
            }))
    }

    companion object {
        private const val KEY_PROMOTION_ID = "promotionId"
        private const val KEY_TITLE = "title"

        fun start(activity: AppCompatActivity?, promotionId: String, title: String) {
            activity?.startActivity(Intent(activity, PromotionDetailsActivity::class.java)
                .putExtra(KEY_PROMOTION_ID, promotionId)
                .putExtra(KEY_TITLE, title))
        }
    }
}
