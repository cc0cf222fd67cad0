/*
 * Posts analytics events as JSON to apiUrl plus the event name, and hands the parsed answer back
 * on the main thread. config has to run first: it stores the URL and the ClientPreferences that
 * supply userId, and until then every send logs an error and returns. Each public method only
 * picks the event name, model, callback wrapper, answer parser and optional checkout step, then
 * funnels into send. Requests run asynchronously on one shared OkHttpClient, and on failure the
 * callback is never called.
 */
package com.dornetra.segmentifyandroidsdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.dornetra.segmentifyandroidsdk.model.BasketModel
import com.dornetra.segmentifyandroidsdk.model.CheckoutModel
import com.dornetra.segmentifyandroidsdk.model.CustomEventModel
import com.dornetra.segmentifyandroidsdk.model.PageModel
import com.dornetra.segmentifyandroidsdk.model.ProductModel
import com.dornetra.segmentifyandroidsdk.model.RecommendationModel
import com.dornetra.segmentifyandroidsdk.model.SearchPageModel
import com.dornetra.segmentifyandroidsdk.model.SearchResponseModel
import com.dornetra.segmentifyandroidsdk.model.UserChangeModel
import com.dornetra.segmentifyandroidsdk.utils.ClientPreferences
import com.dornetra.segmentifyandroidsdk.utils.DornetraCallback
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

private typealias Recommendations = DornetraCallback<ArrayList<RecommendationModel>>

object DornetraManager {
    private const val TAG = "Dornetra"
    private val JSON = MediaType.get("application/json; charset=utf-8")
    private val client = OkHttpClient()
    private val gson = Gson()
    private var apiUrl: String? = null
    var clientPreferences: ClientPreferences? = null

    // Gson fills this by reflection from the response body; either list is null when its key is
    // missing.
    private class Answer(val recommendations: ArrayList<RecommendationModel>?, val products: ArrayList<ProductModel>?)

    // Gson returns null for an empty body, which becomes an Answer with both lists null.
    private fun answer(body: String) = gson.fromJson(body, Answer::class.java) ?: Answer(null, null)
    // Shared parser for recommendation events; a missing list becomes an empty one, so callbacks
    // never receive null.
    private val recommendations = { body: String -> answer(body).recommendations ?: ArrayList() }

    fun config(context: Context, apiUrl: String) {
        // Keeps the application context, so the preferences do not hold an Activity.
        clientPreferences = ClientPreferences(context.applicationContext)
        this.apiUrl = apiUrl
    }

    fun sendChangeUser(userChangeModel: UserChangeModel) {
        // Without a userId nothing is sent; the parser below ignores the body and always yields
        // true.
        userChangeModel.userId ?: return
        send("USER_OPERATIONS", userChangeModel, DornetraManagerSendChangeUserClosure(userChangeModel), { true })
    }

    fun sendCustomEvent(customEventModel: CustomEventModel, cb: Recommendations) =
        send("CUSTOM_EVENT", customEventModel, DornetraManagerSendCustomEventClosure(cb), recommendations)

    fun sendCustomEvent(type: String, cb: Recommendations) =
        send("CUSTOM_EVENT", CustomEventModel(type), DornetraManagerSendCustomEventClosure2(cb), recommendations)

    // All checkout methods share the CHECKOUT event and differ only in the step value:
    // customer-info here, then payment-info, purchase and view-basket.
    fun sendCustomerInformation(checkoutModel: CheckoutModel, cb: Recommendations) =
        send("CHECKOUT", checkoutModel, DornetraManagerSendCustomerInformationClosure(cb), recommendations, "customer-info")

    fun sendCustomerInformation(totalPrice: Double, productList: ArrayList<ProductModel>, cb: Recommendations) =
        send("CHECKOUT", CheckoutModel(productList, totalPrice), DornetraManagerSendCustomerInformationClosure2(cb), recommendations, "customer-info")

    fun sendPageView(pageModel: PageModel, cb: Recommendations) =
        send("PAGE_VIEW", pageModel, DornetraManagerSendPageViewClosure(cb), recommendations)

    fun sendPageView(category: String, subCategory: String?, cb: Recommendations) =
        send("PAGE_VIEW", PageModel(category, subCategory), DornetraManagerSendPageViewClosure2(cb), recommendations)

    fun sendPaymentInformation(checkoutModel: CheckoutModel, cb: Recommendations) =
        send("CHECKOUT", checkoutModel, DornetraManagerSendPaymentInformationClosure(cb), recommendations, "payment-info")

    fun sendPaymentInformation(totalPrice: Double, productList: ArrayList<ProductModel>, cb: Recommendations) =
        send("CHECKOUT", CheckoutModel(productList, totalPrice), DornetraManagerSendPaymentInformationClosure2(cb), recommendations, "payment-info")

    fun sendProductView(productModel: ProductModel, cb: Recommendations) =
        send("PRODUCT_VIEW", productModel, DornetraManagerSendProductViewClosure(cb), recommendations)

    fun sendProductView(productId: String, title: String, categories: ArrayList<String>, price: Double, cb: Recommendations) =
        send("PRODUCT_VIEW", ProductModel(productId, title, categories, price), DornetraManagerSendProductViewClosure2(cb), recommendations)

    fun sendPurchase(checkoutModel: CheckoutModel, cb: Recommendations) =
        send("CHECKOUT", checkoutModel, DornetraManagerSendPurchaseClosure(cb), recommendations, "purchase")

    fun sendPurchase(totalPrice: Double, productList: ArrayList<ProductModel>, orderNo: String?, cb: Recommendations) =
        send("CHECKOUT", CheckoutModel(productList, totalPrice, orderNo), DornetraManagerSendPurchaseClosure2(cb), recommendations, "purchase")

    // Search answers read products instead of recommendations, with an empty list when they are
    // absent.
    fun sendSearchPageView(searchPageModel: SearchPageModel, cb: DornetraCallback<SearchResponseModel>) =
        send("SEARCH", searchPageModel, DornetraManagerSendSearchPageViewClosure(cb), { SearchResponseModel(answer(it).products ?: ArrayList()) })

    fun sendViewBasket(checkoutModel: CheckoutModel, cb: Recommendations) =
        send("CHECKOUT", checkoutModel, DornetraManagerSendViewBasketClosure(cb), recommendations, "view-basket")

    fun sendViewBasket(totalPrice: Double, productList: ArrayList<ProductModel>, currency: String?, cb: Recommendations) =
        send("CHECKOUT", CheckoutModel(productList, totalPrice, currency = currency), DornetraManagerSendViewBasketClosure2(cb), recommendations, "view-basket")

    // No callback is passed, so the answer is parsed and then dropped.
    fun sendAddOrRemoveBasket(basketModel: BasketModel) = send("BASKET_OPERATIONS", basketModel, null, recommendations)

    private fun <T : Any> send(event: String, model: Any, cb: DornetraCallback<T>?, answer: (String) -> T, step: String? = null) {
        // Copied into locals so the null checks hold for the rest of the call.
        val url = apiUrl
        val userId = clientPreferences?.userId
        if (url == null || userId == null) {
            Log.e(TAG, "$event not sent: DornetraManager.config was not called")
            return
        }
        // The model has to serialize to a JSON object; asJsonObject throws IllegalStateException
        // otherwise, on the caller's thread before any request.
        val json = gson.toJsonTree(model).asJsonObject
        step?.let { json.addProperty("step", it) }
        // A userId already present in the model wins over the stored one.
        if (!json.has("userId")) json.addProperty("userId", userId)
        // The event name is appended as is, so apiUrl has to end where the event path begins,
        // normally with a slash.
        val request = Request.Builder().url(url + event).post(RequestBody.create(JSON, json.toString())).build()
        // enqueue runs these callbacks on OkHttp's dispatcher threads, not the caller's.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e(TAG, "$event failed", e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // use closes the response on every path; a non-2xx status throws
                    // IllegalStateException carrying the code, and a missing body reads as an
                    // empty string.
                    val body = response.use { check(it.isSuccessful) { "HTTP ${it.code()}" }; it.body()?.string().orEmpty() }
                    val data = answer(body)
                    // Delivery moves to the main looper; nothing is posted when cb is null or any
                    // step above threw.
                    cb?.let { Handler(Looper.getMainLooper()).post { it.onDataLoaded(data) } }
                } catch (e: Exception) {
                    // HTTP and parse errors end here and are only logged.
                    Log.e(TAG, "$event failed", e)
                }
            }
        })
    }
}
