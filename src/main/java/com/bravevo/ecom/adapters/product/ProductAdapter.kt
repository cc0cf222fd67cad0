/*
 * Binds products to item_product rows with image, name, price, a struck old price, quantity
 * controls and a favourite star, and routes taps to callbacks the screen registers. Quantity and
 * favourite state are kept on the Product objects: matchQuantitiesWith and matchFavWith copy them
 * from the cart and favourites lists, and changeQuantity edits them in place before telling the
 * screen. destroy drops all callbacks once the screen no longer needs them.
 */
package com.bravevo.ecom.adapters.product

import android.graphics.Paint
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.Constants
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.adapters.MagicLinkAdapter
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.ImageLoader
import com.mbh.hfradapter.ParallaxHFRAdapter

/**
 * Products as list rows (view type 1) or grid cards (4); types 6 and 8 are grid cards without add to cart.
 */
class ProductAdapter(private val viewType: Int) : ParallaxHFRAdapter<Product, ProductAdapter.ProductVH>() {

    /**
     * Called with the product, its holder and its index in the item list.
     */
    private var onShowProductDetails: ((Product, ProductVH?, Int) -> Unit)? = null
    private var magicLinkListener: MagicLinkAdapter.GenericMagicLinkListener? = null
    /**
     * Called instead of changing the quantity when no user is logged in.
     */
    private var shouldUserLogin: (() -> Unit)? = null
    /**
     * Increase and decrease receive the product and its quantity after the change.
     */
    private var onIncreaseClicked: ((Product, Float) -> Unit)? = null
    private var onDecreaseClicked: ((Product, Float) -> Unit)? = null
    private var onAddToFavoriteClicked: ((Product, Int) -> Unit)? = null

    fun setOnShowProductDetailsListener(listener: (Product, ProductVH?, Int) -> Unit) {
        onShowProductDetails = listener
    }

    fun setMagicLinkListeners(listener: MagicLinkAdapter.GenericMagicLinkListener) {
        magicLinkListener = listener
    }

    fun setShouldUserLoginListener(listener: () -> Unit) {
        shouldUserLogin = listener
    }

    fun setOnIncreaseClickedListener(listener: (Product, Float) -> Unit) {
        onIncreaseClicked = listener
    }

    fun setOnDecreaseClickedListener(listener: (Product, Float) -> Unit) {
        onDecreaseClicked = listener
    }

    fun setOnAddToFavoriteClickedListener(listener: (Product, Int) -> Unit) {
        onAddToFavoriteClicked = listener
    }

    /**
     * Cart quantities are applied first, then favourites; each step refreshes the rows on its own.
     */
    fun matchQuantitiesWithCartAndFavs(cart: List<Product>?, favs: List<Product>?) {
        matchQuantitiesWith(cart)
        matchFavWith(favs)
    }

    /**
     * Products not found in cart, or every product when cart is null, get quantity 0.
     */
    fun matchQuantitiesWith(cart: List<Product>?) {
        Product.matchWithCartProducts(cart, items)
        notifyChildDataSetChanged()
    }

    fun matchFavWith(favs: List<Product>?) {
        // A product is a favourite only when some entry in favs has its id; a null favs clears
        // every star.
        items.forEach { product -> product.fav = favs?.any { it.id == product.id } == true }
        notifyChildDataSetChanged()
    }

    /**
     * Clears all six callbacks so the adapter no longer holds the screen's lambdas. Taps
     * afterwards run no callback, though a quantity tap by a logged-in user still changes the
     * product.
     */
    fun destroy() {
        onShowProductDetails = null
        magicLinkListener = null
        shouldUserLogin = null
        onIncreaseClicked = null
        onDecreaseClicked = null
        onAddToFavoriteClicked = null
    }

    override fun layoutId(type: Int) = R.layout.item_product

    override fun onCreateItemFillWidth() = true

    override fun viewHolder(view: View, type: Int) = ProductVH(view)

    override fun onBindItemViewHolder(holder: ProductVH, position: Int, type: Int) {
        val product = getItem(position)
        // Any quantity above zero counts as in the cart and switches the name and price colours.
        val added = product.quantity > 0
        val oldPrice = product.getPriceWithoutReduction()
        with(holder) {
            ImageLoader.loadImage(itemView.context, iv_productImage, product.image)
            tv_productName.text = product.name
            tv_productName.setTextColor(if (added) Constants.PRODUCT_TEXT_ADDED else Constants.PRODUCT_TEXT)
            tv_productPrice.text = priceText(product.getPrice())
            tv_productPrice.setTextColor(if (added) Constants.PRODUCT_PRICE_ADDED else Constants.PRODUCT_PRICE)
            tv_productOldPrice.text = priceText(oldPrice)
            // The old price shows only when it exceeds the current price, with a null current
            // price counting as 0: old 12 with current 10 shows, old 10 with current 10 hides.
            tv_productOldPrice.setHidden(oldPrice == null || oldPrice <= (product.getPrice() ?: 0f))
            // The constructor's view type, not the per-row type, hides the quantity controls for 6
            // and 8.
            ll_productQuantity.setHidden(viewType == 6 || viewType == 8)
            // Drops trailing zeros, so 2.0 shows as 2 and 1.50 as 1.5.
            tv_productQuantity.text = product.quantity.toBigDecimal().stripTrailingZeros().toPlainString()
            ib_productFav.setImageResource(if (product.isFav) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
            // The index is looked up at click time; Product does not override equals, so indexOf
            // finds this same object.
            ib_productFav.setOnClickListener { onAddToFavoriteClicked?.invoke(product, items.indexOf(product)) }
            btn_productIncrease.setOnClickListener { changeQuantity(holder, product, 1, onIncreaseClicked) }
            btn_productDecrease.setOnClickListener { changeQuantity(holder, product, -1, onDecreaseClicked) }
            itemView.setOnClickListener { onShowProductDetails?.invoke(product, holder, items.indexOf(product)) }
        }
    }

    /**
     * Login is checked before anything else; without a user only shouldUserLogin runs and the
     * product is left untouched.
     */
    private fun changeQuantity(holder: ProductVH, product: Product, direction: Int, listener: ((Product, Float) -> Unit)?) {
        if (!LoginHelper.isUserLoggedIn()) {
            shouldUserLogin?.invoke()
            return
        }
        // Steps by stepAmount, or by 1 when it is null, and never goes below zero: quantity 1.5
        // with step 0.5 becomes 2.0 or 1.0.
        val newQuantity = maxOf(0f, product.quantity + direction * (product.stepAmount ?: 1f))
        // Decreasing at zero yields zero again, so nothing is redrawn and no callback fires.
        if (newQuantity == product.quantity) return
        product.quantity = newQuantity
        // The model is updated and redrawn before the listener runs, so the screen is told a
        // quantity that is already shown.
        notifyItemChanged(holder.bindingAdapterPosition)
        listener?.invoke(product, newQuantity)
    }

    /**
     * A null price shows as 0.00.
     */
    private fun priceText(price: Float?) = "%.2f %s".format(price ?: 0f, Constants.CURRENT_CURRENCY)

    class ProductVH(view: View) : RecyclerView.ViewHolder(view) {
        val iv_productImage: ImageView = view.findViewById(R.id.iv_productImage)
        val tv_productName: TextView = view.findViewById(R.id.tv_productName)
        val tv_productPrice: TextView = view.findViewById(R.id.tv_productPrice)
        val tv_productOldPrice: TextView = view.findViewById(R.id.tv_productOldPrice)
        val ll_productQuantity: View = view.findViewById(R.id.ll_productQuantity)
        val tv_productQuantity: TextView = view.findViewById(R.id.tv_productQuantity)
        val btn_productIncrease: View = view.findViewById(R.id.btn_productIncrease)
        val btn_productDecrease: View = view.findViewById(R.id.btn_productDecrease)
        val ib_productFav: ImageButton = view.findViewById(R.id.ib_productFav)

        init {
            // Applied once per holder, since holders are reused across rows.
            tv_productOldPrice.paintFlags = tv_productOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }
}
