/*
 * Holds the non-null query text of a search page.
 */
package com.dornetra.segmentifyandroidsdk.model

class SearchPageModel(val query: String)
