/*
 * Keeps app-wide settings as mutable globals on a single object, alongside compile-time defaults.
 * Each field starts with the initializer shown. prepareFieldsFromXML then overwrites a subset of
 * them from Android string, integer, boolean, color and dimension resources, so anything read
 * before that call sees the initializers. Fields marked @JvmField appear to Java callers as plain
 * static fields, and const values are copied into callers at compile time. Fields that
 * prepareFieldsFromXML never assigns keep their initializers until other code changes them.
 */
package com.bravevo.ecom

import android.content.Context
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.utils.LocaleUtils

/**
 * As a Kotlin object it has one instance, created on first access, and every property initializer
 * runs at that moment. Every var here is therefore state shared by the whole process.
 */
object Constants {
    var ADDRESS_MAX_DEPTH = 0

    /**
     * This is nullable and starts as null, so readers must handle the case where no address has
     * been set yet.
     */
    @JvmField
    var CURRENT_ADDRESS: CAddress? = null

    @JvmField
    var LAST_SECRET_HEADER_DATE: Long = 0L
    /**
     * This stays false until prepareFieldsFromXML reads it from a boolean resource.
     */
    var TOOLBAR_HAS_BACKGROUND = false
    var HAS_REFERENCE            = false
    var COUPON_ACTIVATED = false
    var SHOW_CITY_LABELS_ON_MAIN_PAGE = false
    var NETMERA_ENABLED = false

    var IS_BOTTOM_NAV_THEME = false
    /**
     * The 10f defaults hold only until prepareFieldsFromXML replaces them with getDimension
     * results, which are in pixels. The value can change in both size and unit after loading.
     */
    var PRODUCT_CARD_RADIUS = 10f
    var PRODUCT_CARD_ELEVATION = 10f

    var CATEGORY_RADIUS = 0f
    var CATEGORY_ELEVATION = 0f

    var IS_LOYALTY_YUNUS = false
    var HAS_LOYALTY = false

    /**
     * Being const, this value is inlined into every caller. Changing it only takes effect in code
     * that is recompiled.
     */
    const val SERVICE_FEE               = 3f

    const val USER_NOT_DEFINED           = 0L
    const val USER_MALE                  = 1L
    const val USER_FEMALE                = 2L

    const val MIN_ORDER_LIMIT            =   1
    const val DEFAULT_MIN_ORDER_LIMIT    =  50
    const val DEFAULT_MIN_FREE_SERVICE_LIMIT = 100
    const val DEFAULT_INGREDIENT_POSTION_AMOUNT = 4
    const val DEFAULT_RULES_DISCOUNT     = 0f

    /**
     * PRODUCT_NOTE_ACTIVATED and SLIDESHOW_CATEGORY_ACTIVATED take their starting values from the
     * matching DEF_ constants. DEF_SHOW_CITY_LABELS_ON_MAIN_PAGE and DEF_SHOW_QR_SEARCH are not
     * read anywhere in this object.
     */
    const val DEF_PRODUCT_NOTE_ACTIVATED = true
    const val DEF_SHOW_CITY_LABELS_ON_MAIN_PAGE = false
    const val DEF_SHOW_QR_SEARCH = false
    const val DEF_SLIDESHOW_CATEGORY_ACTIVATED = true

    var IS_DISCOVERY_THEME = false
    var IS_OPPORTUNITY_THEME = false

    var IS_SLIDER_CATEGORY_THEME = false

    /**
     * These strings stay empty until prepareFieldsFromXML fills the first two from string
     * resources. WEBSITE is never assigned here.
     */
    var WS_BASE_URL        = ""
    var WS_BASE_DEV_URL    = ""
    var WEBSITE            = ""

    /**
     * The "tr" default is replaced by the locale string from LocaleUtils when prepareFieldsFromXML
     * runs.
     */
    @JvmField
    var CURRENT_LANGUAGE   = "tr"
    @JvmField
    var CURRENT_CURRENCY   = "$"
    @JvmField
    var DEF_CURRENCY   = "$"

    var IS_ETK_VISIBLE = true

    // product note activated variable
    @JvmField
    var PRODUCT_NOTE_ACTIVATED: Boolean = DEF_PRODUCT_NOTE_ACTIVATED

    // product ads every X product
    @JvmField
    var SHOW_ADS_EVERY_X_PRODUCT = 2

    /**
     * Neither discovery count is loaded from resources, so both keep 120 and 12 unless other code
     * assigns them.
     */
    var DISCOVERY_PRODUCT_COUNT = 120

    var DISCOVERY_PRODUCT_COUNT_MAIN = 12

    // client key depends on the build flavor
    @JvmField
    var CLIENT_KEY = if (App.IsIkiAgrossFlavor) "2agross" else "basdas"

    @JvmField
    var CURRENT_SHOP_ID = ""

    var MIN_APP_VERSION = -1

    @JvmField
    var SECRET_HEADER = "bravevo"

    // delay for debounce
    val DEF_DEBOUNCE_DELAY = 500L

    /**
     * this variable is used for group categories to show products without 'Add to Cart' button in them
     */
    var PRODUCT_WITHOUT_ADDTOCART_GRID = false

    var IS_BAG_CHANGEABLE = true

    /**
     * this variable is used to show specified count of timeslots
     */
    var TIMESLOT_COUNT = 3

    // products not as a part of grouping, showing as a grid
    @JvmField
    var SHOW_PRODUCT_AS_GRID = false

    var WEB_HOST = ""

    /**
     * this boolean is for showing categories as Main and Sub categories with sub being a tree
     */
    var IS_CATEGORY_TREE = false

    var TREE_MAIN_CATEGORY_BORDERED = false

    var HAS_UNIQUE_SEARCH_ITEM = false

    var SHOW_OFFLINE_SHOPS = false

    // this boolean is used to data driven UI for category Images
    var CATEGORY_IMAGE_AS_ICON = false

    /**
     * Region Data Driven UI
     *
     * Using XML configuration files instead of code constants
     */

    // colors for MainCategory
    var CATEGORY_TEXT = 0
    /**
     * Every color field holds 0 until loading. As an Android ARGB int, 0 is fully transparent, so
     * views styled before prepareFieldsFromXML runs get invisible colors.
     */
    var CATEGORY_TEXT_SELECTED = 0
    var CATEGORY_BG = 0
    var CATEGORY_BG_SELECTED = 0
    var CATEGORY_BORDER = 0
    var CATEGORY_BORDER_SELECTED = 0

    // colors for SubCategories
    var SUBCATEGORY_TEXT = 0
    var SUBCATEGORY_TEXT_SELECTED = 0
    var SUBCATEGORY_BG = 0
    var SUBCATEGORY_BG_SELECTED = 0

    /**
     * The 7f and 1f defaults are raw numbers. After loading they become pixel values from
     * dimension resources.
     */
    var SUBCATEGORY_RADIUS = 7f
    var SUBCATEGORY_ELEVATION = 1f

    // colors for products
    var PRODUCT_TEXT = 0
    var PRODUCT_TEXT_ADDED = 0
    var PRODUCT_PRICE = 0
    var PRODUCT_PRICE_ADDED = 0
    var PRODUCT_BG = 0

    // colors for filter
    var FILTER_BG = 0
    var FILTER_BG_SELECTED = 0
    var FILTER_IMAGE = 0
    var FILTER_IMAGE_SELECTED = 0

    const val CAMPAIGN_CATEGORY_ID = "426"

    // min membership registration age
    const val DEF_MIN_MEMBERSHIP_REGISTRATION_AGE = 11
    /**
     * This is a compile-time alias of DEF_MIN_MEMBERSHIP_REGISTRATION_AGE, so both are 11 and
     * cannot differ at runtime.
     */
    const val MIN_MEMBERSHIP_REGISTRATION_AGE     = DEF_MIN_MEMBERSHIP_REGISTRATION_AGE

    // min cart values
    const val DEF_MIN_CART_KG_AMOUNT     = 0.1f
    /**
     * Weight-based amounts step by 0.1 from an initial 0.5 down to a minimum of 0.1. Count-based
     * amounts use whole steps of 1 with a minimum and start of 1.
     */
    const val DEF_MIN_CART_ADET_AMOUNT     = 1f

    // default amounts
    const val DEF_KG_INITIAL_AMOUNT       = 0.5f
    const val DEF_ADET_INITIAL_AMOUNT     =   1f

    // default decrease amoumts
    const val DEF_KG_DECREASE_AMOUNT      = 0.1f
    /**
     * Each decrease constant equals the minimum for its unit, so one decrease from the minimum
     * would reach zero.
     */
    const val DEF_ADET_DECREASE_AMOUNT    =   1f

    // default phone number format
    const val PHONE_NUMBER_MASK           = "([000]) [000] [00] [00]"

    // default phone number digits
    const val PHONE_NUMBER_DIGITS         = "1234567890() "

    var SHOW_LOYALTY_IN_MENU = false

    // default show ads in cart
    @JvmField
    var SHOW_ADS_EVERY_X_PRODUCT_IN_CART = 2

    // height of horizontal RV for Product banners
    @JvmField
    var ADS_PRODUCT_BANNER_SCALE    = 5.4

    // height of horizontal RV for Cart banners
    @JvmField
    var ADS_CART_BANNER_SCALE     = 4.75

    // initialize app configuration from XML files
    fun prepareFieldsFromXML(context: Context) {
        // Every value is resolved against the configuration of the passed Context, so qualified
        // resource folders decide what each field receives. Calling this again re-reads everything
        // and overwrites any runtime changes to these fields.
        WS_BASE_URL         = context.getString(R.string.ws_base_url)
        WS_BASE_DEV_URL     = context.getString(R.string.ws_base_url_dev)
        // Only the product-list interval is loaded here. SHOW_ADS_EVERY_X_PRODUCT_IN_CART keeps
        // its default of 2.
        SHOW_ADS_EVERY_X_PRODUCT = context.resources.getInteger(R.integer.show_ads_every_x_product)

        CURRENT_LANGUAGE = LocaleUtils.getCurrentLocaleString(context)

        IS_BOTTOM_NAV_THEME = context.resources.getBoolean(R.bool.is_bottom_nav_bar_theme)

        // Both fields come from the same resource, so after each call CURRENT_CURRENCY equals
        // DEF_CURRENCY. Any currency chosen at runtime is reset.
        CURRENT_CURRENCY = context.getString(R.string.default_currency)
        DEF_CURRENCY     = context.getString(R.string.default_currency)

        IS_CATEGORY_TREE = context.resources.getBoolean(R.bool.use_tree_category)

        IS_DISCOVERY_THEME    = context.resources.getBoolean(R.bool.use_discovery_theme)
        IS_OPPORTUNITY_THEME  = context.resources.getBoolean(R.bool.use_opportunity_theme)

        IS_SLIDER_CATEGORY_THEME  = context.resources.getBoolean(R.bool.show_campaign_as_slider)

        TOOLBAR_HAS_BACKGROUND = context.resources.getBoolean(R.bool.toolbar_has_background)

        SHOW_LOYALTY_IN_MENU = context.resources.getBoolean(R.bool.show_loyalty_in_menu)
        IS_LOYALTY_YUNUS = context.resources.getBoolean(R.bool.is_loyalty_yunus)

        SHOW_PRODUCT_AS_GRID = context.resources.getBoolean(R.bool.show_product_as_grid)

        WEB_HOST = context.getString(R.string.applink_host)

        TREE_MAIN_CATEGORY_BORDERED = context.resources.getBoolean(R.bool.tree_main_category_has_border)

        // has unique search item
        HAS_UNIQUE_SEARCH_ITEM = context.resources.getBoolean(R.bool.has_unique_search_item)

        // has reference logic
        HAS_REFERENCE = context.resources.getBoolean(R.bool.has_reference)

        SHOW_OFFLINE_SHOPS = context.resources.getBoolean(R.bool.show_offline_shops)

        // data driven UI
        CATEGORY_IMAGE_AS_ICON = context.resources.getBoolean(R.bool.category_image_as_icon)

        // Resources.getColor returns the resolved color as a packed ARGB int, which replaces the
        // transparent 0 default.
        CATEGORY_TEXT = context.resources.getColor(R.color.category_text)
        CATEGORY_TEXT_SELECTED = context.resources.getColor(R.color.category_text_selected)
        CATEGORY_BG = context.resources.getColor(R.color.category_bg)
        CATEGORY_BG_SELECTED = context.resources.getColor(R.color.category_bg_selected)
        CATEGORY_BORDER = context.resources.getColor(R.color.category_border)
        CATEGORY_BORDER_SELECTED = context.resources.getColor(R.color.category_border_selected)
        // getDimension converts dp or sp to pixels using display density. For example, 8dp on a
        // screen with density 2.0 yields 16f.
        CATEGORY_RADIUS = context.resources.getDimension(R.dimen.category_radius)
        CATEGORY_ELEVATION = context.resources.getDimension(R.dimen.category_elevation)

        SUBCATEGORY_TEXT = context.resources.getColor(R.color.subcategory_text)
        SUBCATEGORY_TEXT_SELECTED = context.resources.getColor(R.color.subcategory_text_selected)
        SUBCATEGORY_BG = context.resources.getColor(R.color.subcategory_bg)
        SUBCATEGORY_BG_SELECTED = context.resources.getColor(R.color.subcategory_bg_selected)
        SUBCATEGORY_RADIUS = context.resources.getDimension(R.dimen.subcategory_radius)
        SUBCATEGORY_ELEVATION = context.resources.getDimension(R.dimen.subcategory_elevation)

        PRODUCT_TEXT = context.resources.getColor(R.color.product_title)
        PRODUCT_TEXT_ADDED = context.resources.getColor(R.color.product_title_added)
        PRODUCT_PRICE = context.resources.getColor(R.color.product_price)
        PRODUCT_PRICE_ADDED = context.resources.getColor(R.color.product_price_added)
        PRODUCT_BG = context.resources.getColor(R.color.product_card_bg)
        PRODUCT_CARD_RADIUS = context.resources.getDimension(R.dimen.product_radius)
        PRODUCT_CARD_ELEVATION = context.resources.getDimension(R.dimen.product_elevation)

        // colors for filter
        FILTER_BG = context.resources.getColor(R.color.filter_bg)
        FILTER_BG_SELECTED = context.resources.getColor(R.color.filter_bg_selected)
        FILTER_IMAGE = context.resources.getColor(R.color.filter_image)
        FILTER_IMAGE_SELECTED = context.resources.getColor(R.color.filter_image_selected)

        // show etk page
        IS_ETK_VISIBLE = context.resources.getBoolean(R.bool.show_etk_page)

        // use Netmera
        NETMERA_ENABLED = context.resources.getBoolean(R.bool.use_netmera)

        // product without added to cart
        PRODUCT_WITHOUT_ADDTOCART_GRID = context.resources.getBoolean(R.bool.product_without_addtocart_grid)
        // These four fields are declared after this function, but Kotlin runs all object property
        // initializers on first access, before this method can be called. Assigning them here is
        // therefore valid and is not overwritten by their later initializers.
        PRODUCT_WITHOUT_ADDTOCART_GRID_HALFSCREEN = context.resources.getBoolean(R.bool.product_without_addtocart_grid_halfscreen)
        SELECTED_SUBCATEGORY_BOTTOM_VIEW_ENABLED  = context.resources.getBoolean(R.bool.selected_subcategory_bottom_view_enabled)

        IS_FAV_ICON_GRAY = context.resources.getBoolean(R.bool.is_fav_icon_gray)

        IS_MAIN_CATEGORY_FILLED = context.resources.getBoolean(R.bool.is_main_category_filled)
    }

    /**
     * Of this trailing group, SLIDESHOW_PRODUCT_ACTIVATED, SHOPPINGLIST_ACTIVATED,
     * CANCEL_ORDER_ACTIVATED and SLIDESHOW_CATEGORY_ACTIVATED are never loaded from resources.
     * They keep these initial values unless other code sets them.
     */
    var SLIDESHOW_PRODUCT_ACTIVATED: Boolean = false
    @JvmField
    var SHOPPINGLIST_ACTIVATED: Boolean = true
    @JvmField
    var CANCEL_ORDER_ACTIVATED: Boolean = true
    /**
     * This starts as true through DEF_SLIDESHOW_CATEGORY_ACTIVATED.
     */
    var SLIDESHOW_CATEGORY_ACTIVATED: Boolean = DEF_SLIDESHOW_CATEGORY_ACTIVATED
    /**
     * The four fields from here down start as false and are overwritten from boolean resources in
     * prepareFieldsFromXML.
     */
    var PRODUCT_WITHOUT_ADDTOCART_GRID_HALFSCREEN = false
    var SELECTED_SUBCATEGORY_BOTTOM_VIEW_ENABLED = false
    var IS_FAV_ICON_GRAY: Boolean = false
    var IS_MAIN_CATEGORY_FILLED: Boolean = false
}
