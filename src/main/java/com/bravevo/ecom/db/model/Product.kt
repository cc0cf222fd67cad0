/*
 * Product data plus its cart state. quantity starts from cartQuantity, or 0 when that is null, and
 * is later overwritten by matchWithCartProducts or the product adapter.
 */
package com.bravevo.ecom.db.model

class Product(
    idProduct: String? = null,
    var name: String? = null,
    private var previousPrice: Float? = null,
    currentPrice: Float? = null,
    var cartCookingOption: Float? = null,
    cartQuantity: Float? = null,
    var image: String? = null,
    var availableForOrder: Boolean? = null,
    var shortDescription: String? = null
) {
    var id: String? = idProduct

    /**
     * JvmName keeps the property getter from clashing on the JVM with getPrice() below.
     */
    @get:JvmName("priceValue")
    var price: Float? = currentPrice

    var quantity: Float = cartQuantity ?: 0f
    var stepAmount: Float? = 1f
    var category: String? = null
    var categories: List<Category>? = null
    var brand: Brand? = null
    var attributes: List<ProductAttribute>? = null
    var images: List<String>? = null
    var fav: Boolean = false
    private var campaignProduct: Boolean = false

    val isFav: Boolean
        get() = fav

    /**
     * Price times quantity, with a null price counted as 0: 2.5 at quantity 3 gives 7.5.
     */
    val currentAmount: Float
        get() = (price ?: 0f) * quantity

    fun getPrice(): Float? = price

    fun getPriceWithoutReduction(): Float? = previousPrice

    fun isCampaignProduct(): Boolean = campaignProduct

    companion object {
        /**
         * Edits products in place and returns the same list; each product takes the quantity of
         * the first cart entry with its id, or 0 when there is none.
         */
        fun matchWithCartProducts(cart: List<Product>?, products: List<Product>?): List<Product>? {
            products?.forEach { product ->
                product.quantity = cart?.firstOrNull { it.id == product.id }?.quantity ?: 0f
            }
            return products
        }
    }
}
