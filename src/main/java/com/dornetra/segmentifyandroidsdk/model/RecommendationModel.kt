/*
 * Pairs an optional title with an optional list of products.
 */
package com.dornetra.segmentifyandroidsdk.model

class RecommendationModel(val title: String?, val products: ArrayList<ProductModel>?)
