/*
 * EditText exposing its text trimmed of surrounding whitespace as value, or an empty string when
 * the text is null.
 */
package com.bravevo.ecom.ui.widget.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class CVEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    val value: String
        get() = text?.toString()?.trim() ?: ""
}
