/*
 * Declares the shop's REST endpoints for Retrofit, relative to the base URL set in NetModule. Each
 * call returns an RxJava2 Observable of RestResult that does nothing until subscribed, then emits
 * the parsed envelope once and completes, or signals an error for transport failures and non-2xx
 * responses. Body parameters go out as JSON through Gson, form calls are URL-encoded, and null
 * query values are left out of the URL.
 */
package com.bravevo.ecom.network;

import com.bravevo.ecom.db.model.Carrier;
import com.bravevo.ecom.db.model.Category;
import com.bravevo.ecom.db.model.ContactInfo;
import com.bravevo.ecom.db.model.CouponItem;
import com.bravevo.ecom.db.model.DateTimeSlot;
import com.bravevo.ecom.db.model.Order;
import com.bravevo.ecom.db.model.Product;
import com.bravevo.ecom.db.model.Promotion;
import com.bravevo.ecom.db.model.Recipe;
import com.bravevo.ecom.db.model.Region;
import com.bravevo.ecom.db.model.RepresentativeInformation;
import com.bravevo.ecom.db.model.User;
import com.bravevo.ecom.db.model.UserCart;
import com.bravevo.ecom.db.model.UserToWS;
import com.bravevo.ecom.db.model.core.AdsModel;
import com.bravevo.ecom.db.model.core.CAddress;
import com.bravevo.ecom.db.model.core.CoreConfig;
import com.bravevo.ecom.db.model.requests.RegisterUserDevice;
import com.bravevo.ecom.db.model.requests.UpdateProductRequest;
import com.bravevo.ecom.db.model.responses.RestResult;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The shop's web service. The stored login token and shop id travel as headers (see NetModule).
 */
public interface BravevoCoreWS {

    /**
     * Email and password travel as form fields in the POST body; the payload is a string.
     */
    @FormUrlEncoded
    @POST("auth/login")
    Observable<RestResult<String>> login(@Field("email") String email, @Field("password") String password);

    /**
     * The user object is serialized by Gson as the JSON body.
     */
    @POST("auth/register")
    Observable<RestResult<String>> register(@Body UserToWS user);

    /**
     * The user is identified only by the Authorization header NetModule adds, so with no stored
     * token the request carries no credentials.
     */
    @GET("user")
    Observable<RestResult<User>> getUser();

    /**
     * Both passwords go as form fields in the body, not in the URL.
     */
    @FormUrlEncoded
    @POST("user/password")
    Observable<RestResult<Boolean>> changePassword(@Field("oldPassword") String oldPassword,
                                                   @Field("newPassword") String newPassword);

    /**
     * Sends the user and app id pair as JSON and gets a Boolean payload back.
     */
    @POST("user/device")
    Observable<RestResult<Boolean>> RegisterDevice(@Body RegisterUserDevice request);

    @GET("regions")
    Observable<RestResult<List<Region>>> getRegions();

    /**
     * Path values are URL-encoded; a null path value makes the call fail with
     * IllegalArgumentException instead of being sent.
     */
    @GET("regions/{geoId}/shop")
    Observable<RestResult<String>> getShopByGeoId(@Path("geoId") String geoId);

    @GET("config")
    Observable<RestResult<CoreConfig>> getCoreConfig();

    @GET("ads")
    Observable<RestResult<AdsModel>> allAds();

    /**
     * Both ints become path segments, while key is a query parameter dropped when null.
     */
    @GET("ads/{platform}/{page}")
    Observable<RestResult<AdsModel>> Ads(@Path("platform") int platform, @Path("page") int page,
                                         @Query("key") String key);

    @GET("categories")
    Observable<RestResult<List<Category>>> getCategories();

    @GET("categories/{categoryId}/products")
    Observable<RestResult<List<Product>>> getCategoryProducts(@Path("categoryId") String categoryId);

    @GET("products/{productId}")
    Observable<RestResult<Product>> getProduct(@Path("productId") String productId);

    /**
     * The keyword goes in the q parameter, URL-encoded; a null keyword sends the request with no q
     * at all.
     */
    @GET("products")
    Observable<RestResult<List<Product>>> searchProducts(@Query("q") String keyword);

    @GET("promotions")
    Observable<RestResult<List<Promotion>>> getPromotions();

    @GET("promotions/{promotionId}")
    Observable<RestResult<Promotion>> getPromotion(@Path("promotionId") String promotionId);

    @GET("promotions/{promotionId}/products")
    Observable<RestResult<List<Product>>> getPromotionProducts(@Path("promotionId") String promotionId);

    @GET("recipes")
    Observable<RestResult<List<Recipe>>> getRecipes();

    @GET("cart")
    Observable<RestResult<UserCart>> getCart();

    /**
     * Returns the whole updated cart, not just the changed line.
     */
    @POST("cart/products")
    Observable<RestResult<UserCart>> UpdateProduct(@Body UpdateProductRequest request);

    /**
     * Applies by id in the path with no body, returning the updated cart, as applyCoupon below
     * does.
     */
    @POST("cart/discounts/{discountId}")
    Observable<RestResult<UserCart>> applySubtotalDiscount(@Path("discountId") String discountId);

    @POST("cart/coupons/{couponId}")
    Observable<RestResult<UserCart>> applyCoupon(@Path("couponId") String couponId);

    @GET("coupons")
    Observable<RestResult<List<CouponItem>>> getCoupons();

    /**
     * The code is a path segment, so characters such as a slash are percent-encoded rather than
     * splitting the path.
     */
    @POST("coupons/codes/{code}")
    Observable<RestResult<List<CouponItem>>> setCouponCode(@Path("code") String code);

    @GET("favorites")
    Observable<RestResult<List<Product>>> getFavorite();

    /**
     * Adding and removing a favorite hit the same path, with POST and DELETE respectively.
     */
    @POST("favorites/{productId}")
    Observable<RestResult<Boolean>> addToFavorite(@Path("productId") String productId);

    @DELETE("favorites/{productId}")
    Observable<RestResult<Boolean>> deleteFromFavorite(@Path("productId") String productId);

    @GET("carriers")
    Observable<RestResult<List<Carrier>>> getCarriers();

    /**
     * geoId goes in the path and carrierId in the query, dropped when null.
     */
    @GET("deliverytimes/regions/{geoId}")
    Observable<RestResult<List<DateTimeSlot>>> getAvailableDeliveryTimeByGeoId(@Path("geoId") String geoId,
                                                                              @Query("carrierId") String carrierId);

    @GET("deliverytimes/orders/{orderId}")
    Observable<RestResult<List<DateTimeSlot>>> getAvailableDeliveryTimeByOrder(@Path("orderId") String orderId);

    /**
     * Both ids are query parameters; either one is left out when null.
     */
    @GET("deliverytimes")
    Observable<RestResult<List<DateTimeSlot>>> getAvailableDeliveryTime(@Query("carrierId") String carrierId,
                                                                       @Query("addressId") String addressId);

    @GET("orders")
    Observable<RestResult<List<Order>>> getUserOrders();

    @GET("orders/{orderId}")
    Observable<RestResult<Order>> getOrderDetails(@Path("orderId") String orderId);

    /**
     * PUT with no body; the slot id rides in the query and the updated order comes back.
     */
    @PUT("orders/{orderId}/deliverytime")
    Observable<RestResult<Order>> updateOrderDeliveryTime(@Path("orderId") String orderId,
                                                         @Query("timeSlotId") String timeSlotId);

    @GET("addresses")
    Observable<RestResult<List<CAddress>>> getUserAddresses();

    @POST("addresses")
    Observable<RestResult<CAddress>> createAddress(@Body CAddress address);

    /**
     * The id goes in the path and the full address as the JSON body.
     */
    @PUT("addresses/{addressId}")
    Observable<RestResult<CAddress>> updateAddress(@Path("addressId") String addressId, @Body CAddress address);

    @DELETE("addresses/{addressId}")
    Observable<RestResult<Boolean>> deleteAddress(@Path("addressId") String addressId);

    @GET("contact")
    Observable<RestResult<ContactInfo>> contactInfo();

    @GET("contact/representatives")
    Observable<RestResult<List<RepresentativeInformation>>> getRepresentativeInformation();

    /**
     * Subject and message are sent as form fields.
     */
    @FormUrlEncoded
    @POST("support")
    Observable<RestResult<Boolean>> sendSupportMessage(@Field("subject") String subject, @Field("message") String message);

    /**
     * The named page comes back as a string payload.
     */
    @GET("pages/{name}")
    Observable<RestResult<String>> getPage(@Path("name") String name);
}
