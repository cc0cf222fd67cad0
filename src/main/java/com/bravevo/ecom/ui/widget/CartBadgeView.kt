/*
 * Shows the cart count; a number of zero or below hides the badge with GONE, though the text is
 * still updated.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CartBadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setNumber(number: Int) {
        text = number.toString()
        visibility = if (number > 0) VISIBLE else GONE
    }
}
