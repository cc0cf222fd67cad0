/*
 * Describes a viewed page by category and an optional sub-category.
 */
package com.dornetra.segmentifyandroidsdk.model

class PageModel(val category: String, val subCategory: String? = null)
