/*
 * Wraps a non-null product list; the reference is fixed, its contents are not.
 */
package com.dornetra.segmentifyandroidsdk.model

class SearchResponseModel(val products: ArrayList<ProductModel>)
