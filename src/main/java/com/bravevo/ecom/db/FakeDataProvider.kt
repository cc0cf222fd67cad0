/*
 * Builds fixed sample data for the app's model types entirely in memory: categories, products,
 * cart contents, slider banners, shopping lists, addresses, a user cart, user info, orders and
 * image links. Every function creates new collections and model objects on each call, so nothing
 * returned is shared between calls or held by this object. Some builders reuse others:
 * fakeShoppingList and fakeUserCart both call fakeCartProducts, so both carry the same four cart
 * products. Only randomImageURL and fakeCouponResponse vary from call to call; every other
 * function returns the same content each time.
 */
package com.bravevo.ecom.db

import android.graphics.Color
import com.bravevo.ecom.db.model.Cart
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.MagicLink
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.ShoppingList
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.db.model.UserInfo
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.utils.MathUtils

import java.util.ArrayList
import java.util.Random

/**
 * A Kotlin object holding no mutable state, so its functions need no setup and can be called in
 * any order from any thread.
 */
object FakeDataProvider {

    /**
     * Compile-time constant, so each use elsewhere is inlined; its value matches the first name
     * set in fakeUserInfo.
     */
    const val USER_ID = "DEMO"

    /**
     * Maps each of three keys to a four-element list of one repeated value. Arrays.asList gives
     * fixed-size lists, so callers may replace elements but add or remove throws
     * UnsupportedOperationException. HashMap iteration order is not insertion order, so the keys
     * may not come back in the order written.
     */
    fun fakeCountryCityList(): HashMap<String, List<String>> {
        return HashMap<String, List<String>>().apply {
            put("Cankaya", java.util.Arrays.asList("City1", "City1", "City1", "City1"))
            put("Subayevleri", java.util.Arrays.asList("City3", "City3", "City3", "City3"))
            put("Kzlcihmmam", java.util.Arrays.asList("City2", "City2", "City2", "City2"))
        }
    }

    /**
     * Returns eight categories in insertion order, with ids from "Category 1" to "Category 8". The
     * first category's image is the same URL as the "Free Delivery after 100 TL" slide in
     * fakeSliderSlides.
     */
    fun fakeCategoryList(): List<Category> {
        val categories = ArrayList<Category>()
        categories.add(Category(
                idCategory = "Category 1",
                image = "https://shop.example/modules/customimageslider/uploads/ucretsiz-teslimat-banner.png"
        ))
        categories.add(Category(
                idCategory = "Category 2",
                image = "https://shop.example/modules/customimageslider/uploads/firsat.jpg"
        ))
        categories.add(Category(
                idCategory = "Category 3",
                image = "https://shop.example/2934-home_default/aoc-elmacik-su-05-lt.jpg"
        ))
        categories.add(Category(
                idCategory = "Category 4",
                image = "https://shop.example/4201-home_default/vileda-sunger-5-li-eko-paket.jpg"
        ))
        categories.add(Category(
                idCategory = "Category 5",
                image = "https://shop.example/1844-home_default/neutrogena-besleyc-bakim-krem-200-ml.jpg"
        ))
        categories.add(Category(
                idCategory = "Category 6",
                image = "https://shop.example/1086-home_default/coca-cola-zero-4x1-l.jpg"
        ))
        categories.add(Category(
                idCategory = "Category 7",
                image = "https://shop.example/386-thickbox_default/derby-banyo-tek-bicak-5-li-poset.jpg"
        ))
        categories.add(Category(
                idCategory = "Category 8",
                image = "https://shop.example/615-home_default/parex-rengarenk-temzlk-bez-tum-yuzeyler-cn-10lu.jpg"
        ))
        return categories
    }

    /**
     * Returns ten catalogue products, all with cartCookingOption and cartQuantity at 0. Ids are
     * strings such as "1L", not Long values. Only "3L" and "5L" have availableForOrder set to
     * true. In every entry currentPrice is higher than previousPrice; for example, "7L" goes from
     * 0.1 to 1.
     */
    fun fakeProductList(): List<Product> {
        val products = ArrayList<Product>()
        products.add(Product(
                idProduct = "1L",
                name = "Product1",
                previousPrice = 5f,
                currentPrice = 10f,
                cartCookingOption = 0f,
                cartQuantity = 0f,
                image = "https://shop.example/358-home_default/beypazari-soda-200-ml.jpg",
                availableForOrder = false,
                shortDescription = "Short Description"
        ))
        products.add(Product(
                idProduct = "2L",
                name = "Product2",
                previousPrice = 8f,
                currentPrice = 9f,
                cartCookingOption = 0f,
                cartQuantity = 0f,
                image = "https://shop.example/2579-home_default/ekmek-normal-250-gr.jpg",
                availableForOrder = false,
                shortDescription = "Short Description"
        ))
        products.add(Product(
                idProduct = "3L",
                name = "Product3",
                previousPrice = 45f,
                currentPrice = 50f,
                cartCookingOption = 0f,
                cartQuantity = 0f,
                image = "https://shop.example/2073-home_default/patates-taze.jpg",
                availableForOrder = true,
                shortDescription = "Short Description"
        ))
        products.add(Product(
                idProduct = "4L",
                name = "Product4",
                previousPrice = 2f,
                currentPrice = 5f,
                cartCookingOption = 0f,
                cartQuantity = 0f,
                image = "https://shop.example/2094-home_default/maydonoz.jpg",
                availableForOrder = false,
                shortDescription = "Short Description"
        ))
        products.add(Product(
                idProduct = "5L",
                name = "Product5",
                previousPrice = 1f,
                currentPrice = 4f,
                cartCookingOption = 0f,
                cartQuantity = 0f,
                image = "https://shop.example/2061-home_default/sogan-kuru.jpg",
                availableForOrder = true,
                shortDescription = "Short Description"
        ))
        products.add(Product(
                idProduct = "6L",
                name = "Product6",
                previousPrice = 10f,
                currentPrice = 13f,
                cartCookingOption = 0f,
                cartQuantity = 0f,
                image = "https://shop.example/2935-home_default/aoc-elmacik-su-5-lt.jpg",
                availableForOrder = false,
                shortDescription = "Short Description"
        ))
        products.add(Product(
                idProduct = "7L",
                name = "Product7",
                previousPrice = 0.1f,
                currentPrice = 1f,
                cartCookingOption = 0f,
                cartQuantity = 0f,
                image = "https://shop.example/3870-home_default/balkan-sut-uht-yarim-yagli-1-lt.jpg",
                availableForOrder = false,
                shortDescription = "Short Description"
        ))
        products.add(Product(
                idProduct = "8L",
                name = "Product8",
                previousPrice = 100f,
                currentPrice = 120f,
                cartCookingOption = 0f,
                cartQuantity = 0f,
                image = "https://shop.example/1544-home_default/kent-jelbon-ayicik-100-gr.jpg",
                availableForOrder = false,
                shortDescription = "Short Description"
        ))
        products.add(Product(
                idProduct = "9L",
                name = "Product9",
                previousPrice = 2f,
                currentPrice = 3f,
                cartCookingOption = 0f,
                cartQuantity = 0f,
                image = "https://shop.example/989-home_default/daln-bebek-sampuani-750-ml.jpg",
                availableForOrder = false,
                shortDescription = "Short Description"
        ))
        // The last product is the only one whose shortDescription differs from the shared "Short
        // Description" text.
        products.add(Product(
                idProduct = "10L",
                name = "Product10",
                previousPrice = 2f,
                currentPrice = 3f,
                cartCookingOption = 0f,
                cartQuantity = 0f,
                image = "https://shop.example/2560-thickbox_default/sitil-premium-evali-sunger.jpg",
                availableForOrder = false,
                shortDescription = "Newly Added Product"
        ))
        return products
    }

    /**
     * Returns four products whose ids also appear in fakeProductList, but with different fields.
     * "9L" uses the image of catalogue product "2L". "10L" has prices 3 and 7 instead of 2 and 3,
     * and a different image. "7L" is orderable here but not in the catalogue. Code that matches
     * cart items to the catalogue by id will therefore see different data than code that reads
     * these fields directly. Cart quantities are 1, 4, 2 and 4, 11 items in all.
     */
    fun fakeCartProducts(): List<Product> {
        val products = ArrayList<Product>()
        products.add(Product(
                idProduct = "3L",
                name = "Product3",
                previousPrice = 45f,
                currentPrice = 50f,
                cartCookingOption = 1f,
                cartQuantity = 1f,
                image = "https://shop.example/2073-home_default/patates-taze.jpg",
                availableForOrder = true,
                shortDescription = "Short Description"
        ))
        products.add(Product(
                idProduct = "9L",
                name = "Product9",
                previousPrice = 2f,
                currentPrice = 3f,
                cartCookingOption = 3f,
                cartQuantity = 4f,
                image = "https://shop.example/2579-home_default/ekmek-normal-250-gr.jpg",
                availableForOrder = false,
                shortDescription = "Short Description"
        ))
        products.add(Product(
                idProduct = "7L",
                name = "Product7",
                previousPrice = 0.1f,
                currentPrice = 1f,
                cartCookingOption = 4f,
                cartQuantity = 2f,
                image = "https://shop.example/3870-home_default/balkan-sut-uht-yarim-yagli-1-lt.jpg",
                availableForOrder = true,
                shortDescription = "Short Description"
        ))
        products.add(Product(
                idProduct = "10L",
                name = "Product10",
                previousPrice = 3f,
                currentPrice = 7f,
                cartCookingOption = 5f,
                cartQuantity = 4f,
                image =  "https://shop.example/3546-home_default/konyaseker-toz-seker-1-kg.jpg",
                availableForOrder = false,
                shortDescription = "Short Description"
        ))
        return products
    }

    /**
     * Maps slide titles to image URLs, five entries in all. Because this is a HashMap, a carousel
     * built from it may show the slides in a different order than they are written here.
     */
    fun fakeSliderSlides(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put("Free Delivery after 100 TL", "https://shop.example/modules/customimageslider/uploads/ucretsiz-teslimat-banner.png")
            put("Offers", "https://shop.example/modules/customimageslider/uploads/urunler-slider-yeni.png")
            put("Slider 3", "https://shop.example/modules/customimageslider/uploads/buz_1920x945_1.jpg")
            put("Slider 4", "https://shop.example/modules/customimageslider/uploads/online-slider-2.png")
            put("Slider 5", "https://shop.example/modules/customimageslider/uploads/ev.jpg")
        }
    }

    /**
     * Returns two lists with Long ids 2 and 3. The first list has an empty product list. The
     * second gets a new copy of fakeCartProducts on every call, so editing it does not change
     * other callers' data. The colors are ARGB ints from android.graphics.Color.
     */
    fun fakeShoppingList(): List<ShoppingList> {
        val list = ArrayList<ShoppingList>()
        list.add(ShoppingList(
            idShoppingList = 2L,
            name = "Spor List",
            products = ArrayList(),
            color = Color.YELLOW
        ))
        list.add(ShoppingList(
            idShoppingList = 3L,
            name = "Home List",
            products = fakeCartProducts(),
            color = Color.BLUE
        ))
        return list
    }

    /**
     * Returns a single address, marked as selected. The postcode and phone number are stored as
     * strings, so their leading zeros are kept.
     */
    fun fakeAddressesList(): List<CAddress> {
        val addresses = ArrayList<CAddress>()
        val address = CAddress()
        address.id = "1L"
        address.selected = true
        address.fullAddress = "Address 1"
        address.company = "Compant"
        address.alias = "Test address"
        address.firstName = "Address First Name"
        address.lastName = "Address Last Name"
        address.identityNumber = "Vat Number"
        address.description = "Other"
        address.postcode = "053213"
        address.phoneNumber = "055500000000"
        addresses.add(address)
        return addresses
    }

    /**
     * Builds a cart whose ids are all strings and points its delivery and invoice address ids at
     * "1L", the id of the only address in fakeAddressesList. toMutableList gives the cart its own
     * list, so products can be added or removed without touching other results. totalRulesDiscount
     * is set to 3.
     */
    fun fakeUserCart(): UserCart {
        val userCart = UserCart()
        val cart = Cart()
        cart.id = "1L"
        cart.idGuest = "123L"
        cart.idAddressDelivery = "1L"
        cart.idCarrier = "0L"
        cart.idCurrency = "1L"
        cart.idAddressInvoice = "1L"
        cart.idCustomer = "1L"
        userCart.cart = cart
        userCart.products = fakeCartProducts().toMutableList()
        userCart.totalRulesDiscount = 3f
        return userCart
    }

    /**
     * Picks one of eight image URLs. The bounds 0 and 7 are tied to the array's length, so adding
     * or removing URLs means changing 7 to keep the index inside the array; otherwise the access
     * throws ArrayIndexOutOfBoundsException.
     */
    fun randomImageURL(): String {
        val dataset = arrayOf(
                "http://images.media-allrecipes.com/images/56366.jpg",
                "http://www.goodfood.com.au/content/dam/images/g/u/x/i/l/k/image.related.wideLandscape.940x529.guxht8.png/1493681271916.jpg",
                "http://www.goodfood.com.au/content/dam/images/g/w/8/d/f/p/image.related.wideLandscape.940x529.gw7tdz.png/1495431281824.jpg",
                "http://www.goodfood.com.au/content/dam/images/g/v/i/0/d/f/image.related.articleLeadwide.620x349.gvi07y.png/1492142642709.jpg",
                "http://www.goodfood.com.au/content/dam/images/g/v/w/8/s/l/image.related.wideLandscape.940x529.gw8g75.png/1495155093616.jpg",
                "http://www.goodfood.com.au/content/dam/images/g/u/1/6/2/p/image.related.wideLandscape.940x529.gu15yu.png/1485743184860.jpg",
                "http://www.goodfood.com.au/content/dam/images/g/v/i/0/n/p/image.related.wideLandscape.940x529.gvi07y.png/1492142643683.jpg",
                "http://images.media-allrecipes.com/userphotos/560x315/1022906.jpg"
        )
        return dataset[MathUtils.randInt(0, 7)]
    }

    /**
     * Creates a new Random on each call and returns "error" or "success" with roughly equal
     * chance. Callers must compare against these exact literals.
     */
    fun fakeCouponResponse(): String {
        val random = Random()
        return if (random.nextBoolean())
            "error"
        else
            "success"
    }

    /**
     * Fills only five fields. The birthday is kept as a plain string in day/month/year form and is
     * not parsed here.
     */
    fun fakeUserInfo(): UserInfo {
        val info = UserInfo()
        info.email = "demo@demo.example"
        info.firstname = "DEMO"
        info.lastname = "Tester"
        info.idGender = "m"
        info.birthday = "02/02/1990"
        return info
    }

    /**
     * Always returns a new empty list, so callers take their no-orders path.
     */
    fun fakeActiveOrders(): List<Order> {
        return ArrayList()
    }

    /**
     * Returns three links, each with a one-letter type and a destination string. The second and
     * third links share an image but differ in type and destination, so a handler has to branch on
     * type rather than on image.
     */
    fun getMagicLinks(): List<MagicLink> {
        val links = ArrayList<MagicLink>()
        links.add(MagicLink(
                image = "https://image.ibb.co/j1UGFb/magic_duracell.png",
                type = "p",
                linkDestination = "11070"
        ))
        links.add(MagicLink(
                image = "https://image.ibb.co/buq1gG/magic_nutella.png",
                type = "c",
                linkDestination = "12"
        ))
        links.add(MagicLink(
                image = "https://image.ibb.co/buq1gG/magic_nutella.png",
                type = "s",
                linkDestination = "nutella"
        ))
        return links
    }

}
