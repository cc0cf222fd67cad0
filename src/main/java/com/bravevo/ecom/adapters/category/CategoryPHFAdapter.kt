/*
 * Shows a list of category tree nodes as RecyclerView rows through a header/footer parallax
 * adapter, and picks one of three row layouts from the tree and grid flags. Selection state and ad
 * images are kept on the Category objects themselves, so the adapter changes those fields and then
 * refreshes the list. setAll and addAds both end in recheckAdsIcon, so ad markers are recomputed
 * whichever of items or icons arrives first. CategoryVH reads those fields and flags in Constants
 * to set the title, image, selection styling and ad icon of each row.
 */
package com.bravevo.ecom.adapters.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.core.CIcon
import com.bravevo.ecom.utils.ImageLoader
import com.bravevo.ecom.utils.datastructure.TreeNode
import com.mbh.hfradapter.ParallaxHFRAdapter

class CategoryPHFAdapter(private var isGrid: Boolean = false) : ParallaxHFRAdapter<TreeNode<Category>, CategoryPHFAdapter.CategoryVH>() {

    var isTreeActivity = false
    private var adsIcons = listOf<CIcon>()

    /**
     * isTreeActivity wins over isGrid: tree mode with isGrid true still gets the slider layout.
     */
    override fun layoutId(type: Int): Int {
        return if (isTreeActivity) {
            R.layout.item_slider_category
        } else {
            if (isGrid) {
                R.layout.item_category_grid
            } else {
                R.layout.item_category
            }
        }
    }

    /**
     * Rows are told to fill the width only in plain list mode; grid mode and tree mode both return
     * false.
     */
    override fun onCreateItemFillWidth(): Boolean {
        return !isGrid && !isTreeActivity
    }

    override fun viewHolder(view: View, type: Int): CategoryVH {
        return CategoryVH(view)
    }

    override fun onBindItemViewHolder(viewHolder: CategoryVH, position: Int, type: Int) {
        viewHolder.bind(getItem(position).data, isTreeActivity)
    }

    /**
     * The refresh after changing the flag lets layoutId be consulted again with the new value.
     */
    fun enableGrid(isGrid: Boolean) {
        this.isGrid = isGrid
        notifyChildDataSetChanged()
    }

    /**
     * Returns null when the node at that position carries no data.
     */
    fun getCategory(position: Int): Category? {
        return getItem(position).data
    }

    /**
     * Gives the index of the first selected category, or -1 when none is selected or items is
     * empty; nodes with null data are skipped.
     */
    fun getSelectedCategoryPosition(): Int {
        items.forEachIndexed { index, treeItem ->
            if (treeItem.data?.isSelected == true) {
                return index
            }
        }
        return -1
    }

    /**
     * Every other category is unselected, so at most one stays selected, and an out-of-range
     * newIndex leaves none selected. All rows are refreshed because both the old and the new
     * selection change.
     */
    fun setSelectedCategoryPosition(newIndex: Int) {
        items.forEachIndexed { index, treeItem ->
            treeItem.data?.isSelected = index == newIndex
        }
        notifyDataSetChanged()
    }

    /**
     * Ad markers are recomputed because they are stored on the newly supplied Category objects.
     */
    override fun setAll(items: List<TreeNode<Category>>) {
        super.setAll(items)
        recheckAdsIcon()
    }

    /**
     * The icon list is replaced, not appended to.
     */
    fun addAds(icons: List<CIcon>) {
        adsIcons = icons
        recheckAdsIcon()
    }

    // Marks categories that have a matching ad icon; refreshes when a match was found or a shown icon is cleared
    private fun recheckAdsIcon() {
        // Starts true when any item already shows an ad image, so clearing it still triggers a
        // refresh: one item with an image and an empty icon list gives changed = true, the image
        // is blanked and the list is notified.
        var changed = items.any { !it.data?.adsImage.isNullOrEmpty() }
        if (adsIcons.size > 0) {
            items.forEach { treeNode ->
                treeNode.data?.let { category ->
                    category.adsImage = ""
                    // A category matches when its id equals the icon's target payload; with
                    // several matching icons the last one's imageUrl is kept.
                    adsIcons.forEach { icon ->
                        if (category.id == icon.target?.payload) {
                            category.adsImage = icon.imageUrl
                            changed = true
                        }
                    }
                }
            }
        } else {
            // With no icons, every ad image is blanked.
            items.forEach {
                it.data?.adsImage = ""
            }
        }

        // No refresh happens when nothing showed an ad before and nothing matched now.
        if (changed) notifyDataSetChanged()
    }

    /**
     * Colours are read from Constants once for each holder.
     */
    class CategoryVH (val view : View) : RecyclerView.ViewHolder(view) {

        private val textColor = Constants.CATEGORY_TEXT
        private val selectedTextColor = Constants.CATEGORY_TEXT_SELECTED
        private val bgColor = Constants.CATEGORY_BG
        private val selectedBgColor = Constants.CATEGORY_BG_SELECTED
        private val categoryRadius = Constants.CATEGORY_RADIUS
        private val categoryElevation = Constants.CATEGORY_ELEVATION

        var tv_categoryTitle: TextView = view.findViewById(R.id.tv_categoryTitle)
        var iv_categoryImage: ImageView = view.findViewById(R.id.iv_categoryImage)
        var iv_catAdsIcon: ImageView = view.findViewById(R.id.iv_catAdsIcon)
        var v_containerCard: CardView = view.findViewById(R.id.v_containerCard)
        /**
         * Declared nullable and used only through safe calls, so layouts without this view still
         * bind.
         */
        var v_selectedCategory: View? = view.findViewById(R.id.v_selectedCategory)

        fun bind(category: Category?, isTreeActivity : Boolean) {
            // A null category leaves the row as it was last bound.
            category?.let { item ->
                tv_categoryTitle.text = item.name
                // In icon mode, a category with an icon URL shows it stretched inside 25px
                // padding; otherwise the full image is cropped edge to edge. Both branches set
                // scale type and padding because holders are recycled.
                if (Constants.CATEGORY_IMAGE_AS_ICON) {
                    if (item.iconUrl.isNullOrEmpty()) {
                        iv_categoryImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        iv_categoryImage.setPadding(0, 0, 0, 0)
                        ImageLoader.loadImage(iv_categoryImage.context, iv_categoryImage, item.imageUrl, R.drawable.ic_category_item)
                    } else {
                        iv_categoryImage.scaleType = ImageView.ScaleType.FIT_XY
                        iv_categoryImage.setPadding(25, 25, 25, 25)
                        ImageLoader.loadImage(iv_categoryImage.context, iv_categoryImage, item.iconUrl, R.drawable.ic_category_item)
                    }
                } else {
                    // Scale type and padding are not set here and keep the layout's values.
                    ImageLoader.loadImage(iv_categoryImage.context, iv_categoryImage, item.imageUrl, R.drawable.ic_category_item)
                }

                // Selection styling applies only in tree mode; the other modes keep the layout's
                // defaults.
                if (isTreeActivity) {
                    if (item.isSelected) {
                        // The border view is made visible only in this selected branch; the
                        // unselected branch changes only its background.
                        if (Constants.TREE_MAIN_CATEGORY_BORDERED) {
                            v_selectedCategory?.visibility = View.VISIBLE
                            v_selectedCategory?.setBackgroundResource(R.drawable.colored_border_bg)
                        }
                        tv_categoryTitle.setTextColor(selectedTextColor)
                        if (Constants.IS_MAIN_CATEGORY_FILLED) {
                            v_containerCard.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.category_bg_selected))
                        }
                    } else {
                        // When both flags are on, the bordered case takes precedence, so the card
                        // colour is not reset in this branch.
                        if (Constants.TREE_MAIN_CATEGORY_BORDERED) {
                            v_selectedCategory?.setBackgroundResource(R.drawable.gray_border_bg)
                        } else if (Constants.IS_MAIN_CATEGORY_FILLED) {
                            v_containerCard.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.category_bg))
                        } else {
                            v_selectedCategory?.setBackgroundResource(0)
                        }
                        tv_categoryTitle.setTextColor(textColor)
                    }
                }
                // The ad icon is shown only for a non-null, non-empty adsImage and is hidden
                // otherwise, so a recycled row does not keep an earlier ad.
                item.adsImage?.let {
                    if (it.isNotEmpty() && it.length > 0) {
                        ImageLoader.loadImage(
                            iv_catAdsIcon.context,
                            iv_catAdsIcon,
                            item.adsImage,
                            R.drawable.ic_category_item
                        )
                        iv_catAdsIcon.visibility = View.VISIBLE
                    } else {
                        iv_catAdsIcon.visibility = View.GONE
                    }
                } ?: kotlin.run {
                    iv_catAdsIcon.visibility = View.GONE
                }
            }
        }
    }

}
