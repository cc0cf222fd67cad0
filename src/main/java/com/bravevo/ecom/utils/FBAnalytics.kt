/*
 * Sends shopping, ad and user events from the app to several analytics backends: Firebase
 * Analytics, Facebook app events, two Google Analytics trackers, the Dornetra SDK and, only when
 * Constants.NETMERA_ENABLED is set, Netmera. Each public method builds its own Bundle, hit or
 * event object from the model it is given (product, category, cart, ad or user) and sends it to
 * each backend in turn. The private helpers logEventFB and logFacebookEvent wrap the Firebase and
 * Facebook calls, and every Google Analytics hit is sent to both GLOBAL_TRACKER and
 * ECOMMERCE_TRACKER under the same screen name. Cart and checkout methods read totals and
 * discounts partly from the GlobalCart they receive and partly from GlobalCart.getInstance().
 * Where a method has a try block, an exception is logged through Timber, ends the rest of that
 * call's sends and never reaches the caller.
 */
package com.bravevo.ecom.utils

import android.app.Activity
import android.os.Bundle
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.ecommerce.ProductAction
import com.google.android.gms.analytics.ecommerce.Promotion
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.bravevo.ecom.App
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.PaymentProviders
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.Timeslot
import com.bravevo.ecom.db.model.User
import com.bravevo.ecom.db.model.UserToWS
import com.bravevo.ecom.db.model.core.CBaseAd
import com.netmera.Netmera
import com.netmera.NetmeraUser
import com.netmera.events.NetmeraEventLogin
import com.netmera.events.NetmeraEventRegister
import com.netmera.events.NetmeraEventSearch
import com.netmera.events.commerce.NetmeraEventCartAddProduct
import com.netmera.events.commerce.NetmeraEventCartRemoveProduct
import com.netmera.events.commerce.NetmeraEventCartView
import com.netmera.events.commerce.NetmeraEventProduct
import com.netmera.events.commerce.NetmeraEventProductView
import com.netmera.events.commerce.NetmeraEventWishList
import com.netmera.events.commerce.NetmeraProduct
import com.dornetra.segmentifyandroidsdk.DornetraManager
import com.dornetra.segmentifyandroidsdk.model.BasketModel
import com.dornetra.segmentifyandroidsdk.model.CheckoutModel
import com.dornetra.segmentifyandroidsdk.model.ProductModel
import com.dornetra.segmentifyandroidsdk.model.RecommendationModel
import com.dornetra.segmentifyandroidsdk.utils.DornetraCallback
import java.math.BigDecimal
import java.util.Currency
import kotlin.jvm.JvmStatic
import timber.log.Timber

object FBAnalytics {

    /**
     * Sent as the currency on Firebase, Facebook and Google Analytics events, and parsed by
     * Currency.getInstance in logFinishCheckout, which accepts only valid ISO 4217 codes.
     */
    private const val  CURRENCY = "TRY"


    /**
     * Logs a Firebase login event; when Netmera is on, it also sends a login event with the user
     * id (empty string for a null id) and pushes the profile through setNetmeraUser.
     */
    fun loginEvent(user: User) {
        logEventFB("login")
        if (Constants.NETMERA_ENABLED) {
            Netmera.sendEvent(NetmeraEventLogin(user.id ?: ""))
            setNetmeraUser(user)
        }
    }

    /**
     * Same flow as loginEvent, but it also sends sign_up to Facebook and uses the Netmera register
     * event in place of the login event.
     */
    fun logSignUp(user: User) {
        logEventFB("sign_up")

        logFacebookEvent("sign_up")

        if (Constants.NETMERA_ENABLED) {
            Netmera.sendEvent(NetmeraEventRegister(user.id ?: ""))
            setNetmeraUser(user)
        }
    }

    /**
     * Reports a failing service call as the Firebase event status_code_error, with the given code
     * string under the key code.
     */
    @JvmStatic
    fun logServiceErrorEvent(code: String) {
        val b = Bundle()
        b.putString("code", code)
        logEventFB("status_code_error", b)
    }

    /**
     * Sends a Google Analytics event hit (category user, action register, empty label) to both
     * trackers under the screen name user_registered; only the trackers are touched, not Firebase
     * or Facebook.
     */
    @JvmStatic
    fun logNewUserRegistered(user: UserToWS) {
        //Google analytics
        run {
            App.instance.getDefaultTracker(App.TrackerName.GLOBAL_TRACKER).let {
                it.setScreenName("user_registered")
                it.send(HitBuilders.EventBuilder().setCategory("user").setAction("register").setLabel("").build())
            }
            App.instance.getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER).let {
                it.setScreenName("user_registered")
                it.send(HitBuilders.EventBuilder().setCategory("user").setAction("register").setLabel("").build())
            }
        }
    }

    @JvmStatic
    fun logScreen(activity: Activity, screenName: String) {
        // Sets the Firebase current screen for the activity; the null third argument leaves the
        // screen class to the SDK, and any exception is only logged.
        try { // FIREBASE analytics screen name
            App.fbAnalytics().setCurrentScreen(activity, screenName, null)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Analytics for Sponsors
     */
    @JvmStatic
    fun logAdSponsorViewMain(ad: CBaseAd) {
        // Fixed placement for the main-screen sponsor icon, so the creative sent becomes
        // start_shopping_icon followed by an underscore and the ad version.
        logAdSponsorView(ad, "start_shopping_icon")
    }

    @JvmStatic
    fun logAdSponsorClickMain(ad: CBaseAd) {
        logAdSponsorClick(ad, "start_shopping_icon")
    }

    /**
     * Sponsor events use their own promo_sponsor_ names; logAd still counts promo_sponsor_view as
     * a view for Google Analytics.
     */
    @JvmStatic
    fun logAdSponsorView(ad: CBaseAd, creativeName: String) {
        logAd("promo_sponsor_view", ad, creativeName)
    }

    /**
     * Any event name other than the two view names is reported to Google Analytics as a click, so
     * this one counts as a click.
     */
    @JvmStatic
    fun logAdSponsorClick(ad: CBaseAd, creativeName: String) {
        logAd("promo_sponsor_click", ad, creativeName)
    }


    /**
     * Analytics for Sponsors ends
     */



    @JvmStatic
    fun logAdViewCategory(ad: CBaseAd) {
        // Category-page masthead placement; it delegates to the generic logAdView with the fixed
        // creative cat_top_masthead.
        logAdView(ad, "cat_top_masthead")
    }

    @JvmStatic
    fun logAdClickCategory(ad: CBaseAd) {
        logAdClick(ad, "cat_top_masthead")
    }


    /**
     * Generic view and click wrappers under the shared A_promo_ event names; the callers above and
     * below only differ in the creative name they pass.
     */
    @JvmStatic
    fun logAdView(ad: CBaseAd, creativeName: String) {
        logAd("A_promo_view", ad, creativeName)
    }

    @JvmStatic
    fun logAdClick(ad: CBaseAd, creativeName: String) {
        logAd("A_promo_click", ad, creativeName)
    }

    /**
     * Banner inside product listings; this and the methods below pass logAd directly instead of
     * going through logAdView or logAdClick, with the same result.
     */
    @JvmStatic
    fun logAdProductView(ad: CBaseAd) {
        logAd("A_promo_view", ad, "listcat_mid_banner")
    }

    @JvmStatic
    fun logAdProductClick(ad: CBaseAd) {
        logAd("A_promo_click", ad, "listcat_mid_banner")
    }

    @JvmStatic
    fun logAdCartView(ad: CBaseAd) {
        logAd("A_promo_view", ad, "cart_mid_banner")
    }

    @JvmStatic
    fun logAdCartClick(ad: CBaseAd) {
        logAd("A_promo_click", ad, "cart_mid_banner")
    }

    @JvmStatic
    fun logAdCartEndView(ad: CBaseAd) {
        logAd("A_promo_view", ad, "cart_end_banner")
    }

    @JvmStatic
    fun logAdCartEndClick(ad: CBaseAd) {
        logAd("A_promo_click", ad, "cart_end_banner")
    }

    @JvmStatic
    fun logAdCheckoutView(ad: CBaseAd) {
        logAd("A_promo_view", ad, "checkout_banner")
    }

    @JvmStatic
    fun logAdCheckoutClick(ad: CBaseAd) {
        logAd("A_promo_click", ad, "checkout_banner")
    }

    /**
     * Sends one ad event to Firebase, Facebook and both Google Analytics trackers, all built from
     * the same id, name and creative strings so the backends can be matched.
     */
    @JvmStatic
    private fun logAd(eventName: String, ad: CBaseAd, creativeName: String, extraParams: Bundle = Bundle()) {
        run {
            val b = Bundle()
            // Example: id 12, brand B, title T, version 3 and creative cart_mid_banner give
            // prom_12, B_T and cart_mid_banner_3; a null field appears as the text null.
            b.putString("promo_id", "prom_${ad.id}")
            b.putString("promo_name", "${ad.brand}_${ad.title}")
            b.putString("promo_creative", "${creativeName}_${ad.version}")
            // extraParams are added after the fixed keys, so a caller-supplied promo_id,
            // promo_name or promo_creative replaces the built value.
            b.putAll(extraParams)
            logEventFB(eventName, b)
        }

        // Facebook gets its own Bundle with the same content instead of sharing the Firebase one.
        run {
            val b = Bundle()
            b.putString("promo_id", "prom_${ad.id}")
            b.putString("promo_name", "${ad.brand}_${ad.title}")
            b.putString("promo_creative", "${creativeName}_${ad.version}")
            b.putAll(extraParams)
            logFacebookEvent(eventName, b)
        }

        //Google analytics
        run {
            // Only A_promo_view and promo_sponsor_view map to the view action; for example
            // promo_sponsor_click and A_promo_click both become click.
            val promotionAction = if (eventName == "A_promo_view" || eventName == "promo_sponsor_view") "view" else "click"
            val promotion = Promotion()
                .setId("prom_${ad.id}")
                .setName("${ad.brand}_${ad.title}")
                .setCreative("${creativeName}_${ad.version}")

            // One builder is built twice below, giving each tracker its own hit map carrying the
            // same promotion.
            val screenViewBuilder = HitBuilders.ScreenViewBuilder()
                .addPromotion(promotion)
                .setPromotionAction(promotionAction)

            // setScreenName stays on the tracker and also applies to later hits from it until
            // another screen name is set.
            App.instance.getDefaultTracker(App.TrackerName.GLOBAL_TRACKER).let {
                it.setScreenName(eventName)
                it.send(screenViewBuilder.build())
            }

            App.instance.getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER).let {
                it.setScreenName(eventName)
                it.send(screenViewBuilder.build())
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun logLoadEvent(screenName:String, bundle:Bundle? = Bundle()) {
        logEventFB("onload_$screenName", bundle)
        logFacebookEvent("onload_$screenName", bundle)
    }

    /**
     * Same pattern as logLoadEvent with the click_ prefix, for example click_banner.
     */
    @JvmStatic
    @JvmOverloads
    fun logClickEvent(clickName:String, bundle:Bundle? = Bundle()) {
        logEventFB("click_$clickName", bundle)
        logFacebookEvent("click_$clickName", bundle)
    }

    /**
     * Reports the start of checkout to Firebase, Facebook and both Google Analytics trackers, then
     * the applied campaign to Netmera; everything runs in one try, so an exception in one step
     * skips the steps after it.
     */
    @JvmStatic
    fun logBeginCheckout(globalCart: GlobalCart) {
        try {
            val _discountType:String
            val _discountLabel:String
            val _discountId:String
            // A coupon wins over discounts. With idUserCoupon c1 the type is coupon and the id is
            // c1, whatever discounts exist; with no coupon and discounts, the first discount's
            // label and discountId are used; with neither, all three are empty strings.
            if (globalCart.userCart?.cart?.idUserCoupon.isNullOrBlank()) {
                if (globalCart.userCart?.selectedDiscounts.isNullOrEmpty()) {
                    _discountType = ""
                    _discountLabel = ""
                    _discountId = ""
                } else {
                    _discountType = "discount"
                    _discountLabel = globalCart.userCart?.selectedDiscounts?.firstOrNull()?.label ?: ""
                    _discountId = globalCart.userCart?.selectedDiscounts?.firstOrNull()?.discountId ?: ""
                }
            } else {
                _discountType = "coupon"
                _discountLabel = globalCart.userCart?.appliedCoupon?.name ?: ""
                _discountId = globalCart.userCart?.cart?.idUserCoupon ?: ""
            }

            // transaction_id is the cart id and is put as null when the cart or its id is missing.
            logEventFB("begin_checkout", Bundle().apply {
                putDouble("value", globalCart.cartTotal.toDouble())
                putString("currency", CURRENCY)
                putString("transaction_id", globalCart.userCart?.cart?.id)
                putString("discount_id", _discountId)
                putString("discount_type", _discountType)
                putString("discount_label", _discountLabel)
            })

            // The cart total is passed as valueToSum, so logFacebookEvent takes the Facebook
            // overload that records a summed value.
            logFacebookEvent("fb_mobile_initiated_checkout",
                Bundle().apply {
                    putString("fb_content_id", globalCart.userCart?.cart?.id)
                    putInt("fb_num_items", globalCart.cartProductsNumber)
                    putString("fb_currency", CURRENCY)
                    putInt("fb_payment_info_available", 0)
                    putString("discount_id", _discountId)
                    putString("discount_type", _discountType)
                    putString("discount_label", _discountLabel)
                }, globalCart.cartTotal.toDouble()
            )

            //Google analytics
            run {
                // Google Analytics sees this as checkout step 1, with every cart product attached
                // to the same hit.
                val productAction = ProductAction("checkout")
                    .setCheckoutStep(1)

                val builder = HitBuilders.ScreenViewBuilder()
                    .setProductAction(productAction)

                // Uses cartProducts; a null list sends the hit with no products.
                globalCart.cartProducts?.let {
                    for (analyticsProduct in it) {
                        builder.addProduct(convertProductToAnalyticsProduct(analyticsProduct))
                    }
                }

                App.instance.getDefaultTracker(App.TrackerName.GLOBAL_TRACKER).let {
                    it.setScreenName("A_checkout")
                    it.send(builder.build())
                }

                App.instance.getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER).let {
                    it.setScreenName("A_checkout")
                    it.send(builder.build())
                }
            }

            // usedCampaign reads GlobalCart.getInstance(), not the globalCart argument.
            if (Constants.NETMERA_ENABLED) {
                usedCampaign()
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

    }

    @JvmStatic
    fun logFinishCheckout(globalCart: GlobalCart, paymentMethod: String? = null) {
        try {
            logEventFB("purchase",
                Bundle().apply {
                    putDouble("value", globalCart.cartTotal.toDouble())
                    putString("currency", CURRENCY)
                    putDouble("shipping", globalCart.serviceFee.toDouble())
                    putString("transaction_id", globalCart.userCart?.cart?.id)
                    // The coupon amount is sent under both coupon and coupon_discount; every
                    // missing discount total becomes 0.0.
                    putDouble("coupon", globalCart.userCart?.couponDiscountTotal?.toDouble() ?: 0.0)

                    putDouble("total_discount", globalCart.userCart?.totalFinalDiscount?.toDouble() ?: 0.0)
                    putDouble("campaign_discount", globalCart.userCart?.campaignDiscountTotal?.toDouble()?:0.0)
                    putDouble("product_discount", globalCart.userCart?.productTotalDiscount?.toDouble()?:0.0)
                    putDouble("cartTotal_discount", globalCart.userCart?.cartTotalEndDiscount?.toDouble()?:0.0)
                    putDouble("shipping_discount", globalCart.userCart?.shippingTotalDiscount?.toDouble()?:0.0)
                    putDouble("coupon_discount", globalCart.userCart?.couponDiscountTotal?.toDouble()?:0.0)
                })

            // BigDecimal is built from the float's string form so that, for example, 12.3f becomes
            // exactly 12.3 and not the wider binary value of the float.
            App.facebookAnalytics().logPurchase(
                BigDecimal(globalCart.cartTotal.toString()),
                Currency.getInstance(CURRENCY),
                Bundle().apply {
                    putString("fb_content_id", globalCart.userCart?.cart?.id)
                    putInt("fb_num_items", globalCart.cartProductsNumber)
                    putInt("fb_payment_info_available", 0)
                    putString("fb_currency", CURRENCY)
                    putDouble("total_discount", globalCart.userCart?.totalFinalDiscount?.toDouble() ?: 0.0)
                    putDouble("campaign_discount", globalCart.userCart?.campaignDiscountTotal?.toDouble()?:0.0)
                    putDouble("product_discount", globalCart.userCart?.productTotalDiscount?.toDouble()?:0.0)
                    putDouble("cartTotal_discount", globalCart.userCart?.cartTotalEndDiscount?.toDouble()?:0.0)
                    putDouble("shipping_discount", globalCart.userCart?.shippingTotalDiscount?.toDouble()?:0.0)
                    putDouble("coupon_discount", globalCart.userCart?.couponDiscountTotal?.toDouble()?:0.0)
                }
            )

            //Dornetra
            run {
                val list = ArrayList<ProductModel>()

                // The Dornetra basket is built from userCart.products, while Google Analytics and
                // Netmera below use cartProducts.
                globalCart.userCart?.products?.let {
                    for (basketProduct in it) {
                        val productModel = ProductModel()
                        productModel.setProductId(basketProduct.id)

                        // A null price is sent as 0; quantity is truncated to an Int, so 1.5
                        // becomes 1.
                        productModel.setPrice(MathUtils.roundTo2Digits(basketProduct.price ?: 0.0f).toDouble())
                        productModel.setQuantity(basketProduct.quantity.toInt())
                        list.add(productModel)
                    }
                }
                val model = CheckoutModel()
                model.setProductList(list)
                model.setTotalPrice(globalCart.cartTotal.toDouble())

                DornetraManager.sendPurchase(model, object : DornetraCallback<ArrayList<RecommendationModel>> {
                    override fun onDataLoaded(data: ArrayList<RecommendationModel>) {
                    }
                })
            }

            //Google analytics
            run {
                // Requires a non-null cart id; if it is null, the thrown exception goes to the
                // catch below and the Google Analytics and Netmera sends are skipped.
                val productAction = ProductAction("purchase")
                    .setTransactionId(globalCart.userCart?.cart?.id!!)
                    .setTransactionShipping(globalCart.serviceFee.toDouble())

                val builder = HitBuilders.ScreenViewBuilder()
                    .setProductAction(productAction)

                globalCart.cartProducts?.let {
                    for (analyticsProduct in it) {
                        builder.addProduct(convertProductToAnalyticsProduct(analyticsProduct))
                    }
                }

                App.instance.getDefaultTracker(App.TrackerName.GLOBAL_TRACKER).let {
                    it.setScreenName("A_transaction")
                    // Sets the currency parameter on each tracker; like the screen name, it stays
                    // on the tracker for later hits.
                    it["&cu"] = CURRENCY
                    it.send(builder.build())
                }

                App.instance.getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER).let {
                    it.setScreenName("A_transaction")
                    it["&cu"] = CURRENCY
                    it.send(builder.build())
                }
            }

            if (Constants.NETMERA_ENABLED) {
                // Subtotal and total come from the GlobalCart singleton rather than the globalCart
                // argument; the lists start empty and are filled below.
                val yunusMarketPurchase = YunusMarketPurchase(
                    GlobalCart.getInstance().cartSubtotal.toDouble(),
                    GlobalCart.getInstance().cartTotal.toDouble(),
                    emptyList()
                )

                // Four parallel lists with one entry per cart product in the same order, so index
                // i of each list describes the same product.
                val categoryId = ArrayList<String>()
                val categoryName = ArrayList<String>()
                val productId = ArrayList<String>()
                val productName = ArrayList<String>()

                globalCart.cartProducts?.let {
                    for (analyticsProduct in it) {
                        productId.add(analyticsProduct.id ?: "")
                        productName.add(analyticsProduct.name ?: "")


                        // Joins the product's category ids with commas; ids 3 and 7 give 3,7, a
                        // null category or id is written as null, and a null categories list gives
                        // an empty string.
                        val joinedCategoryIds = analyticsProduct.categories?.let {
                            var result = ""
                            for (category in it) {
                                result = if (result.isNotBlank()) {
                                    "$result,${category?.id}"
                                } else {
                                    "${category?.id}"
                                }
                            }
                            result
                        } ?: ""

                        categoryId.add(joinedCategoryIds)

                        // Same join for category names, producing for example Fruit,Organic.
                        val joinedCategoryNames = analyticsProduct.categories?.let {
                            var result = ""
                            for (category in it) {
                                result = if (result.isNotBlank()) {
                                    "$result,${category?.name}"
                                } else {
                                    "${category?.name}"
                                }
                            }
                            result
                        } ?: ""
                        categoryName.add(joinedCategoryNames)

                    }
                }

                // Fills the collected lists and the optional payment method into the event before
                // shipping cost and coupon are set.
                yunusMarketPurchase.apply {
                    this.categoryId = categoryId
                    this.categoryName = categoryName
                    this.productId = productId
                    this.productName = productName
                    this.paymentMethod = paymentMethod
                }

                yunusMarketPurchase.shippingCost = globalCart.serviceFee.toDouble()
                // Coupon label of the applied coupon on the singleton cart, or an empty string
                // when none is applied.
                yunusMarketPurchase.coupon = GlobalCart.getInstance().userCart?.appliedCoupon?.label?:""
                Netmera.sendEvent(yunusMarketPurchase)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logCheckoutStep(stepName: String, option: String) {
        logCheckoutStep(stepName, option, null)
    }

    @JvmStatic
    fun logCheckoutStepAddress(option: String) {
        // Address selection is step 1, with the chosen option as the label.
        logCheckoutStep("1", option)
    }

    /**
     * Delivery is step 2; the option is the slot range, for example 10:00 - 12:00, or null - null
     * when timeSlot is null, and the carrier goes into the extra bundle.
     */
    @JvmStatic
    fun logCheckoutStepDelivery(carrier: String?, timeSlot: Timeslot?) {
        logCheckoutStep("2", "${timeSlot?.timeStart} - ${timeSlot?.timeEnd}",
            Bundle().apply {
                putString("carrier", carrier)
            }
        )
    }

    @JvmStatic
    fun logCheckoutStepPayment(paymentProviders: PaymentProviders?) {
        // Payment is step 3; toString turns a null provider or name into the text null.
        logCheckoutStep("3", paymentProviders?.name.toString())
    }

    @JvmStatic
    fun logCheckoutStep(stepName: String, option: String, extraBundle: Bundle? = null) {
    }

    /**
     * Logs onload_cat_list through logLoadEvent, then, with Netmera on, a category view event
     * carrying the category id and name (each null when category is null).
     */
    @JvmStatic
    fun logCategoryLoadEvent(category: Category?, products: List<Product>? = null) {
        val b = Bundle()
        if (category != null) {
            // A root category is reported as main; a null isRoot counts as not root, and a null
            // category adds no cat_name at all.
            if (category.isRoot ?: false) b.putString("cat_name", "main") else b.putString("cat_name", category.name)
        }
        logLoadEvent("cat_list", b)

        if (Constants.NETMERA_ENABLED) {
            val categoryEvent = YunusMarketViewCategory(category?.id, category?.name)
            // Brand and product name lists are only set when products is non-empty; otherwise the
            // category event goes out without them.
            if (!products.isNullOrEmpty()) {
                val brandNames = ArrayList<String>()
                val productsList = ArrayList<String>()

                for (product in products) {
                    // Keeps one entry per distinct non-null brand name in first-seen order;
                    // product names are added for every product, duplicates included, with null
                    // names as empty strings.
                    val containsBrandName = brandNames.contains(product.brand?.name)
                    if (!containsBrandName) {
                        brandNames.add(product.brand?.name ?: "")
                    }
                    productsList.add(product.name ?: "")
                }
                categoryEvent.setBrandName(brandNames)
                categoryEvent.setProductName(productsList)
            }
            Netmera.sendEvent(categoryEvent)
        }
    }

    /**
     * Single path to Firebase Analytics: a null bundle becomes an empty Bundle, and any exception
     * is logged so analytics can't break the calling screen.
     */
    private fun logEventFB(eventName: String, bundle: Bundle? = Bundle()) {
        try {
            App.fbAnalytics().logEvent(eventName, bundle ?: Bundle())
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Single path for Facebook events; a non-null valueToSum selects the overload that records a
     * summed value, such as the cart total.
     */
    private fun logFacebookEvent(eventName: String, bundle: Bundle? = Bundle(), valueToSum: Double? = null) {
        try {
            // logEvent returns Unit, which is non-null, so the run branch only executes when
            // valueToSum is null.
            valueToSum?.let {
                App.facebookAnalytics().logEvent(eventName, valueToSum, bundle)
            } ?: run {
                App.facebookAnalytics().logEvent(eventName, bundle)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Does nothing for a null list; with a null category both backends still get view_item_list,
     * but with an empty bundle.
     */
    @JvmStatic
    fun logViewList(products: List<Product>?, currentCategory: Category?) {
        if (products == null) return
        logEventFB("view_item_list",
            Bundle().apply {
                currentCategory?.let {
                    putString("item_category", currentCategory.name)
                    // The whole product list is serialized to JSON by Gson and sent as one string
                    // parameter.
                    putString("item_list_name", Gson().toJson(products, List::class.java))
                }
            }
        )

        logFacebookEvent("view_item_list",
            Bundle().apply {
                currentCategory?.let {
                    putString("item_category", currentCategory.name)
                    putString("item_list_name", Gson().toJson(products, List::class.java))
                }
            }
        )
    }

    @JvmStatic
    fun logProductView(product: Product?, currentCategory: Category?) {
        if (product == null) return
        logEventFB("view_item",
            Bundle().apply {
                currentCategory?.let {
                    putString("item_category", currentCategory.name)
                    putString("item_list_name", currentCategory.name)
                }

                putString("item_id", product.id)
                putString("currency", CURRENCY)
                putString("item_name", product.name)
                // value is the product's currentAmount, while price is the unit price, or 0.0 when
                // null.
                putDouble("value", product.currentAmount.toDouble())
                putDouble("price", product.price?.toDouble() ?: 0.0)
            }
        )


        logFacebookEvent("fb_mobile_content_view",
            Bundle().apply {
                // Content type falls back from the current category name to product.category and
                // then to an empty string.
                putString("fb_content_type", currentCategory?.name?:product.category?:"")
                putString("fb_content", product.name?:"")
                putString("fb_content_id", product.id?:"")
                putString("fb_currency", CURRENCY)
            }, 0.0
        )

        //Google analytics
        run {
            val promotedProduct = convertProductToAnalyticsProduct(product)

            // The action list is product.category as text, so a null category becomes null.
            val productAction = ProductAction("detail")
                .setProductActionList(product.category.toString())

            val builder = HitBuilders.ScreenViewBuilder()
                .addProduct(promotedProduct)
                .setProductAction(productAction)

            App.instance.getDefaultTracker(App.TrackerName.GLOBAL_TRACKER).let {
                it.setScreenName("A_product_view")
                it.send(builder.build())
            }

            App.instance.getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER).let {
                it.setScreenName("A_product_view")
                it.send(builder.build())
            }
        }
    }

    @JvmStatic
    fun logProductImpression(product: Product) {
        //Google analytics
        run {
            val analyticsProduct = convertProductToAnalyticsProduct(product)

            val builder = HitBuilders.ScreenViewBuilder()
                .addImpression(analyticsProduct, product.category.toString())

            App.instance.getDefaultTracker(App.TrackerName.GLOBAL_TRACKER).let {
                it.setScreenName("A_list_view")
                it.send(builder.build())
            }

            App.instance.getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER).let {
                it.setScreenName("A_list_view")
                it.send(builder.build())
            }
        }
    }

    /**
     * Maps an app Product to the Google Analytics ecommerce Product; the fully qualified name
     * avoids a clash with the imported app Product.
     */
    private fun convertProductToAnalyticsProduct(product: Product): com.google.android.gms.analytics.ecommerce.Product {
        return com.google.android.gms.analytics.ecommerce.Product().apply {
            // toString on nullable fields sends the text null rather than leaving the field empty.
            setId(product.id.toString())
            setName(product.name.toString())
            setCategory(product.category.toString())
            setBrand(product.brand?.name.toString())
            setPrice(product.price?.toDouble() ?: 0.0)
            // Quantity is truncated to an Int, so 2.7 becomes 2.
            setQuantity(product.quantity.toInt())
        }
    }

    @JvmStatic
    fun logOnLoad(eventName: String) {
        try {
            App.fbAnalytics().logEvent("on_load", Bundle().apply {
                putString("content", eventName)
            })

            App.facebookAnalytics().logEvent("on_load", Bundle().apply {
                putString("content", eventName)
            })
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logAddToCart(product: Product, addedAmount: Float, categoryName: String?) {
        // Forwards addedAmount unchanged, so a positive amount marks an addition.
        logAddRemoveOnCart(product, addedAmount, categoryName, true)
    }

    @JvmStatic
    fun logRemoveFromCart(product: Product, addedAmount: Float, categoryName: String?) {
        // Negates the amount before forwarding, so a removal of 2 reaches logAddRemoveOnCart as
        // -2.
        logAddRemoveOnCart(product, -addedAmount, categoryName, false)
    }

    /**
     * Sends one cart change to Firebase, Facebook, Dornetra, both Google Analytics trackers and,
     * when enabled, Netmera, in that order inside one try; an exception skips the later backends.
     */
    private fun logAddRemoveOnCart(product: Product, addedAmount: Float, categoryName: String?, isAddToCart: Boolean) {
        try {
            logEventFB(if (isAddToCart) "add_to_cart" else "remove_from_cart",
                Bundle().apply {
                    putString("item_name", product.name)
                    putDouble("price", product.price?.toDouble() ?: 0.0)
                    putString("item_id", product.id)
                    putString("currency", CURRENCY)
                    putDouble("value", product.currentAmount.toDouble())
                    // Quantity is stepAmount times the amount; stepAmount 0.5 and amount 3 give
                    // 1.5, a removal gives a negative value, and a null stepAmount gives 0.
                    putDouble("quantity", ((product.stepAmount ?: 0f) * addedAmount).toDouble())
                    categoryName?.let {
                        putString("item_category", categoryName)
                        putString("item_list_name", categoryName)
                    }
                }
            )

            logFacebookEvent("fb_mobile_add_to_cart",
                Bundle().apply {
                    putString("fb_content", product.name ?: "")
                    putString("fb_content_id", product.id ?: "")
                    putString("fb_content_type", product.category ?: "")
                    // The same product is truncated to an Int for Facebook, so 1.5 becomes 1 and
                    // -1.5 becomes -1.
                    putInt("fb_num_items", ((product.stepAmount ?: 0f) * addedAmount).toInt())
                    putString("fb_currency", CURRENCY)
                    putDouble("value", product.price?.toDouble() ?: 0.0)
                }, product.price?.toDouble() ?: 0.0
            )

            //Dornetra
            run {
                // The Dornetra basket step is add or remove, taken from isAddToCart.
                val basketModel = BasketModel()
                if (isAddToCart) {
                    basketModel.setStep("add")
                } else {
                    basketModel.setStep("remove")
                }
                basketModel.setProductId(product.id)
                // Dornetra gets product.quantity, not the amount added or removed.
                basketModel.setQuantity(product.quantity.toInt())
                basketModel.setPrice(MathUtils.roundTo2Digits(product.price ?: 0f).toDouble())
                DornetraManager.sendAddOrRemoveBasket(basketModel)
            }

            //Google analytics
            run {
                // ProductAction uses add or remove, while the screen name is A_add_to_cart or
                // A_remove_from_cart.
                val type = if (isAddToCart) "add" else "remove"
                val typeForAnalytics = if (isAddToCart) "A_add_to_cart" else "A_remove_from_cart"

                val analyticsProduct = convertProductToAnalyticsProduct(product)

                val productAction = ProductAction(type)

                val builder = HitBuilders.ScreenViewBuilder()
                    .addProduct(analyticsProduct)
                    .setProductAction(productAction)

                App.instance.getDefaultTracker(App.TrackerName.GLOBAL_TRACKER).let {
                    it.setScreenName(typeForAnalytics)
                    it["&cu"] = CURRENCY
                    it.send(builder.build())
                }

                App.instance.getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER).let {
                    it.setScreenName(typeForAnalytics)
                    it["&cu"] = CURRENCY
                    it.send(builder.build())
                }
            }

            if (Constants.NETMERA_ENABLED) {
                val netmeraProduct = convertToNetmeraProduct(product)

                // Additions also carry the cart total without discount from the singleton;
                // removals carry only product and count.
                val event: NetmeraEventProduct = if (isAddToCart)
                    // For a removal, addedAmount is already negative, so -addedAmount.toInt()
                    // turns -2.0 into 2, a positive count.
                    NetmeraEventCartAddProduct(netmeraProduct, addedAmount.toInt(), GlobalCart.getInstance().cartProductTotalWithoutDiscount.toDouble())
                else NetmeraEventCartRemoveProduct(netmeraProduct, -addedAmount.toInt())

                Netmera.sendEvent(event)
            }

        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logAddToFavorite(product: Product) {
        logAddRemoveOnFavorite(product, true)
    }

    @JvmStatic
    fun logRemoveFromFavorite(product: Product) {
        logAddRemoveOnFavorite(product, false)
    }

    /**
     * Logs add_to_favorite or remove_from_favorite with product name and id to Firebase and
     * Facebook directly, without the helper wrappers.
     */
    @JvmStatic
    fun logAddRemoveOnFavorite(product: Product, isAdded: Boolean) {
        try {
            App.fbAnalytics().logEvent(if (isAdded) "add_to_favorite" else "remove_from_favorite",
                Bundle().apply {
                    putString("product_name", product.name)
                    putString("product_id", product.id)
                }
            )

            App.facebookAnalytics().logEvent(if (isAdded) "add_to_favorite" else "remove_from_favorite",
                Bundle().apply {
                    putString("product_name", product.name)
                    putString("product_id", product.id)
                }
            )

            // Netmera only gets a wish-list event when the product is added.
            if (isAdded && Constants.NETMERA_ENABLED) {
                Netmera.sendEvent(NetmeraEventWishList(convertToNetmeraProduct(product)))
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * The query goes to Firebase and Facebook; the result count is only sent to Netmera.
     */
    fun logSearchEvent(searchTerm:String, count:Int) {
        logEventFB("search", Bundle().apply {
            putString("query", searchTerm)
        })

        logFacebookEvent("search", Bundle().apply {
            putString("query", searchTerm)
        })

        if (Constants.NETMERA_ENABLED) {
            Netmera.sendEvent(NetmeraEventSearch(searchTerm, count))
        }
    }

    @JvmStatic
    fun logClick(clickName: String) {
        logClick(clickName, null, null)
    }

    @JvmStatic
    fun logClick(clickName: String, value: String? = null) {
        logClick(clickName, value,null)
    }


    /**
     * Sends click_event with the button name; value and screenName keys are only added when they
     * are non-null.
     */
    @JvmStatic
    fun logClick(clickName: String, value: String? = null, screenName: String? = null) {
        try {
            App.fbAnalytics().logEvent("click_event", Bundle().apply {
                putString("button", clickName)
                value?.let { putString("value", value) }
                screenName?.let { putString("screenName", screenName) }
            })

            App.facebookAnalytics().logEvent("click_event", Bundle().apply {
                putString("button", clickName)
                value?.let { putString("value", value) }
                screenName?.let { putString("screenName", screenName) }
            })
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logProductClickSelection(product: Product) {

        //Google analytics
        run {
            val promotedProduct = convertProductToAnalyticsProduct(product)

            val productAction = ProductAction("click")
                .setProductActionList(product.category.toString())

            val builder = HitBuilders.ScreenViewBuilder()
                .addProduct(promotedProduct)
                .setProductAction(productAction)

            App.instance.getDefaultTracker(App.TrackerName.GLOBAL_TRACKER).let {
                it.setScreenName("A_product_click")
                it.send(builder.build())
            }

            App.instance.getDefaultTracker(App.TrackerName.ECOMMERCE_TRACKER).let {
                it.setScreenName("A_product_click")
                it.send(builder.build())
            }

        }
    }

    @JvmStatic
    fun logViewProduct(product: Product) {
        try {
            App.fbAnalytics().logEvent("view_product", Bundle().apply {
                putString("product_name", product.name)
                // Requires non-null price and id; a null one throws, and the catch skips all three
                // sends and only logs the exception.
                putString("product_price", MathUtils.roundTo2Digits(product.price!!).toString() + "")
                putString("product_id", product.id!!.toString())
            })

            App.facebookAnalytics().logEvent("fb_mobile_content_view", Bundle().apply {
                putString("fb_content_type", product.category)
                putString("fb_content", product.name)
                putString("fb_content_id", product.id)
                putString("fb_currency", CURRENCY)
                putDouble("value", product.price?.toDouble() ?: 0.0)

            })

            if (Constants.NETMERA_ENABLED) {
                Netmera.sendEvent(NetmeraEventProductView(convertToNetmeraProduct(product)))
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @JvmStatic
    fun logNonFatalError(exception: Exception) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    fun logViewCartEvent() {
        if (Constants.NETMERA_ENABLED) {
            // Sends the singleton cart subtotal and the number of product entries (0 when the list
            // is null); it does nothing when Netmera is off.
            Netmera.sendEvent(NetmeraEventCartView(GlobalCart.getInstance().cartSubtotal.toDouble(), GlobalCart.getInstance().cartProducts?.size ?: 0))
        }
    }

    fun repeatOrderEvent() {
        // Logs repeatOrder to both Firebase and Facebook with empty bundles.
        logEventFB("repeatOrder")
        logFacebookEvent("repeatOrder")
    }

    /**
     * Builds a Netmera profile from a UserToWS and replaces the stored user data; a null user
     * returns without a call, and the district comes from the saved shop name, with no city set.
     */
    private fun setNetmeraUser(user: UserToWS?) {
        user?:return
        val netmeraUser = NetmeraUser()
        // A null id is sent as the literal string null, not as an empty value.
        netmeraUser.setUserId(user.id ?: "null")
        netmeraUser.setEmail(user.email)
        netmeraUser.setName(user.firstName)
        netmeraUser.setSurname(user.lastName)
        netmeraUser.setLanguage(Constants.CURRENT_LANGUAGE)
        netmeraUser.setDateOfBirth(DateUtils.fromServerFormattedDate(user.birthDate))
        // Maps the gender code: 1 becomes 0, 2 becomes 1, and any other value, including null,
        // becomes 2.
        netmeraUser.setGender(when(user.gender) { 1 -> 0; 2 -> 1; else -> 2 })
        netmeraUser.setDistrict(EasySharedPref.shopName)
        Netmera.updateUser(netmeraUser)
    }

    /**
     * Same mapping as the UserToWS version, but it fills city and district from the saved city and
     * district names, each defaulting to an empty string.
     */
    private fun setNetmeraUser(user: User?) {
        user?:return

        val netmeraUser = NetmeraUser()
        netmeraUser.setUserId(user.id ?: "null")
        netmeraUser.setEmail(user.email)
        netmeraUser.setName(user.firstName)
        netmeraUser.setSurname(user.lastName)
        netmeraUser.setLanguage(Constants.CURRENT_LANGUAGE)
        netmeraUser.setDateOfBirth(DateUtils.fromServerFormattedDate(user.birthDate))
        netmeraUser.setGender(when(user.gender) { 1 -> 0; 2 -> 1; else -> 2 })
        netmeraUser.setCity(EasySharedPref.cityName ?: "")
        netmeraUser.setDistrict(EasySharedPref.distName ?: "")
        Netmera.updateUser(netmeraUser)
    }

    /**
     * Pushes only city and district on a fresh NetmeraUser, then sends the region event; both only
     * run when Netmera is on.
     */
    fun updateNetmeraUser() {
        if (Constants.NETMERA_ENABLED) {
            val user = NetmeraUser()
            user.setCity(EasySharedPref.cityName ?: "")
            user.setDistrict(EasySharedPref.distName ?: "")
            Netmera.updateUser(user)
            pickRegionEvent()
        }
    }

    private fun pickRegionEvent() {
        // Fills setIl, setIlce and setMahalle from the saved city, district and neighbourhood
        // names, each defaulting to an empty string.
        val pickregion = Pickregion()
        pickregion.setIl(EasySharedPref.cityName ?: "")
        pickregion.setIlce(EasySharedPref.distName ?: "")
        pickregion.setMahalle(EasySharedPref.neighbName ?: "")
        Netmera.sendEvent(pickregion)
    }

    /**
     * Builds a Netmera product from id, name and price, with empty strings and 0.0 for nulls.
     */
    private fun convertToNetmeraProduct(product: Product): NetmeraProduct {
        val builder = NetmeraProduct.Builder(product.id ?: "", product.name ?: "", product.price?.toDouble() ?: 0.0)

        val brandName = product.brand?.name ?: ""

        builder.setBrandName(brandName)

        // Only the first category name is sent, so a product with no categories gets a list
        // holding one empty string.
        val categoryName = product.categories?.firstOrNull()?.name ?: ""

        val categories = listOf(categoryName)
        builder.setCategoryNames(categories)

        return builder.build()
    }

    /**
     * Sends a campaign event when the singleton cart has at least one selected discount and the
     * first one is marked applied.
     */
    private fun usedCampaign() {
        if (GlobalCart.getInstance().userCart?.selectedDiscounts != null) {
            if (GlobalCart.getInstance().userCart?.selectedDiscounts?.isNotEmpty()!!) {
                // Requires a non-null applied flag on the first discount; logBeginCheckout calls
                // this inside its try, so a null flag only logs the exception there.
                if (GlobalCart.getInstance().userCart?.selectedDiscounts!![0].applied!!) {

                    val event = NetmeraUsedCampain()
                    // The label comes from the first of appliedDiscounts, not selectedDiscounts,
                    // and is empty when that list is null or empty.
                    val label = GlobalCart.getInstance().userCart?.appliedDiscounts?.firstOrNull()?.label ?: ""
                    event.setCampainName(label)
                    Netmera.sendEvent(event)

                }
            }
        }
    }
}
