/*
 * Single-method generic callback through which a value of type T is handed over.
 */
package com.dornetra.segmentifyandroidsdk.utils

interface DornetraCallback<T> {
    fun onDataLoaded(data: T)
}
