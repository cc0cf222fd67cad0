/*
 * TextView marked clickable at construction, so it consumes touches and shows pressed state before
 * any listener is set.
 */
package com.bravevo.ecom.ui.widget.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A read-only, clickable field row.
 */
class UEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        isClickable = true
    }
}
