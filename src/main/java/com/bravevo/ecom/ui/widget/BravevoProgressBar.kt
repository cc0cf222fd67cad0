/*
 * Spinner that is always indeterminate and tinted with colorPrimary; @JvmOverloads routes every
 * constructor through the same init.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.bravevo.ecom.R

class BravevoProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ProgressBar(context, attrs, defStyle) {
    init {
        isIndeterminate = true
        indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary))
    }
}
