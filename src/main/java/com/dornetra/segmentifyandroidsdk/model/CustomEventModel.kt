/*
 * Names a custom event by its type, fixed at construction.
 */
package com.dornetra.segmentifyandroidsdk.model

class CustomEventModel(val type: String)
