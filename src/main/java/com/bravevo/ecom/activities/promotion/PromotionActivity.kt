/*
 * Lists promotions from the promotions service, each with a title and an image, and opens the
 * details screen for the one that is tapped. The list is filled once in initData, and the same
 * adapter is used for the whole life of the activity. Taps read the item back from the adapter by
 * its position.
 */
package com.bravevo.ecom.activities.promotion

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.Promotion
import com.bravevo.ecom.utils.ImageLoader
import com.mbh.hfradapter.ALinearLayoutManager
import com.mbh.hfradapter.HFRAdapter
import kotlinx.android.synthetic.main.activity_promotion.*
import kotlinx.android.synthetic.main.item_promotion.view.*

class PromotionActivity : BaseActivity() {

    // Created together with the activity, so the click listener set in initUI and the data set in
    // initData act on the same adapter.
    private val promotionAdapter = PromotionAdapter()

    override fun getLayoutID() = R.layout.activity_promotion

    override fun initUI() {
        super.initUI()
        toolbar_promotion.setNavigationOnClickListener { finish() }
        rv_promotions.layoutManager = ALinearLayoutManager(this)
        rv_promotions.adapter = promotionAdapter
        promotionAdapter.setOnItemClickedListener { _, position ->
            val promotion = promotionAdapter.getItem(position)
            // A promotion without an id is not opened. A missing title is passed as empty, and the
            // details screen shows it in the toolbar only until the promotion itself loads.
            promotion.id?.let { PromotionDetailsActivity.start(this, it, promotion.title ?: "") }
        }
    }

    override fun initData() {
        super.initData()
        // A null list is passed as an empty one.
        request(mBravevoWS.getPromotions()) { promotions -> promotionAdapter.setAll(promotions.orEmpty()) }
    }

    private class PromotionAdapter : HFRAdapter<Promotion, PromotionAdapter.PromotionVH>() {
        override fun layoutId(type: Int) = R.layout.item_promotion

        override fun viewHolder(view: View, type: Int) = PromotionVH(view)

        override fun onBindItemViewHolder(holder: PromotionVH, position: Int, type: Int) {
            val promotion = getItem(position)
            holder.itemView.tv_promotionTitle.text = promotion.title
            ImageLoader.loadImage(holder.itemView.context, holder.itemView.iv_promotionImage, promotion.image)
        }

        class PromotionVH(view: View) : RecyclerView.ViewHolder(view)
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, PromotionActivity::class.java))
        }
    }
}
