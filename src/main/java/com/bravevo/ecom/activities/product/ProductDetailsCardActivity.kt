/*
 * Shows one product, loaded by id from the product service, and lets a logged-in user change its
 * cart quantity and toggle it as a favourite. The loaded product is kept in product and matched
 * against the global cart and favourite lists before it is drawn. Quantity and favourite changes
 * go through ProductVM, which updates the service and the global stores. The @Subscribe handlers
 * then match the product again and redraw it when a cart or favourite message arrives.
 */
package com.bravevo.ecom.activities.product

import android.content.Intent
import android.graphics.Paint
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalFavorite
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.common.ImagePreviewActivity
import com.bravevo.ecom.activities.viewmodel.ProductVM
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.ImageLoader
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EBFavChangedMessage
import kotlinx.android.synthetic.main.activity_product_details.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class ProductDetailsCardActivity : BaseActivity() {

    private lateinit var productVM: ProductVM
    /**
     * Null until the service returns, so every click handler and event handler returns early
     * before then.
     */
    private var product: Product? = null

    override fun getLayoutID() = R.layout.activity_product_details

    override fun initUI() {
        super.initUI()
        productVM = ViewModelProvider(this).get(ProductVM::class.java)
        prepareWithBaseVM(productVM)
        toolbar_productDetails.setNavigationOnClickListener { finish() }
        // The strike-through marks the old price, which show() displays only when it is higher
        // than the current price.
        tv_productOldPrice.paintFlags = tv_productOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        btn_increase.setOnClickListener { changeQuantity(1) }
        btn_decrease.setOnClickListener { changeQuantity(-1) }
        iv_favorite.setOnClickListener { toggleFavorite() }
        iv_productImage.setOnClickListener {
            // Falls back to the single image when the product has no image list; when both are
            // null, an empty array is passed.
            product?.let { ImagePreviewActivity.start(this, (it.images ?: listOfNotNull(it.image)).toTypedArray(), iv_productImage) }
        }
    }

    override fun initData() {
        super.initData()
        showLoadingHUD()
        // A network failure closes the screen, while an error reply only goes to checkForErrWarMes
        // and leaves the screen open, showing nothing when no data came.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getProduct(intent.getStringExtra(KEY_PRODUCT_ID) ?: ""))
            .subscribe({ result ->
                hideLoadingHUD()
                checkForErrWarMes(result)
                result.data?.let {
                    show(it)
                    FBAnalytics.logViewProduct(it)
                }
            }, { e ->
                hideLoadingHUD()
                Timber.e(e)
                toast(R.string.error)
                finish()
            }))
    }

    private fun show(p: Product) {
        product = p
        // The product is matched against the global cart before showQuantityAndFav reads
        // p.quantity; onCartUpdated repeats the same step when the cart changes.
        Product.matchWithCartProducts(GlobalCart.getInstance().cartProducts, listOf(p))
        p.fav = GlobalFavorite.getInstance().favs.any { it.id == p.id }
        ImageLoader.loadImage(this, iv_productImage, p.image)
        toolbar_productDetails.title = p.name
        tv_productName.text = p.name
        tv_productPrice.text = ProductActivity.formatPrice(p.getPrice())
        tv_productOldPrice.text = ProductActivity.formatPrice(p.getPriceWithoutReduction())
        // Hides the old price unless it exceeds the current one, with a missing price counted as
        // 0: old 5.0 and current null shows the old price, while old null always hides it.
        tv_productOldPrice.setHidden((p.getPriceWithoutReduction() ?: 0f) <= (p.getPrice() ?: 0f))
        tv_productDescription.text = p.shortDescription
        showQuantityAndFav(p)
    }

    private fun showQuantityAndFav(p: Product) {
        // The quantity is a Float; stripping trailing zeros prints 2.0 as "2" and keeps 0.5 as
        // "0.5".
        tv_quantity.text = p.quantity.toBigDecimal().stripTrailingZeros().toPlainString()
        iv_favorite.setImageResource(if (p.isFav) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
    }

    private fun changeQuantity(direction: Int) {
        val p = product ?: return
        if (!isUserLoggedIn) {
            showNeedToLoginDialog()
            return
        }
        // Moves one step up or down in units of stepAmount (1 when unset), never below 0. With
        // step 0.5 and quantity 0.5, a decrease gives 0; a second decrease also gives 0 and
        // returns on the next line without a service call.
        val newQuantity = maxOf(0f, p.quantity + direction * (p.stepAmount ?: 1f))
        if (newQuantity == p.quantity) return
        // Set before calling ProductVM, which reads product.quantity both for the request and to
        // work out the change against the cart.
        p.quantity = newQuantity
        showQuantityAndFav(p)
        productVM.updateProductInCartWS(p)
    }

    private fun toggleFavorite() {
        val p = product ?: return
        if (!isUserLoggedIn) {
            showNeedToLoginDialog()
            return
        }
        // The current star state decides which call is made. The star is not flipped here;
        // onFavsUpdated redraws it after ProductVM has reloaded the favourites.
        if (p.isFav) {
            FBAnalytics.logRemoveFromFavorite(p)
            productVM.removeFromFavorites(p.id!!)
        } else {
            FBAnalytics.logAddToFavorite(p)
            productVM.addToFavorites(p.id!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(message: EBCartMessage) {
        product?.let {
            Product.matchWithCartProducts(GlobalCart.getInstance().cartProducts, listOf(it))
            showQuantityAndFav(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavsUpdated(message: EBFavChangedMessage) {
        product?.let { p ->
            p.fav = GlobalFavorite.getInstance().favs.any { it.id == p.id }
            showQuantityAndFav(p)
        }
    }

    companion object {
        private const val KEY_PRODUCT_ID = "productId"

        @JvmStatic
        fun startProduct(activity: AppCompatActivity?, product: Product, @Suppress("UNUSED_PARAMETER") vh: ProductAdapter.ProductVH? = null) {
            // Only the id is passed, and the details screen loads the product again itself. A null
            // activity starts nothing.
            activity?.startActivity(Intent(activity, ProductDetailsCardActivity::class.java).putExtra(KEY_PRODUCT_ID, product.id))
        }
    }
}
