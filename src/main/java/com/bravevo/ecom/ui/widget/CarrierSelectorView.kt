/*
 * Inflates a two-option carrier layout and marks one option according to selectedType, dimming the
 * other.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Carrier

/**
 * Two-option carrier selector: home delivery or come and take.
 */
class CarrierSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * This block must come before the view fields, because Kotlin runs initializers in order and
     * findViewById needs the inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_carrier_selector, this, true)
    }

    val ll_deliverToHouse: View = findViewById(R.id.ll_deliverToHouse)
    val ll_comeAndTake: View = findViewById(R.id.ll_comeAndTake)
    val iv_deliverToHouse: ImageView = findViewById(R.id.iv_deliverToHouse)
    val iv_comeAndTake: ImageView = findViewById(R.id.iv_comeAndTake)
    val tv_deliverToHouse: TextView = findViewById(R.id.tv_deliverToHouse)
    val tv_comeAndTake: TextView = findViewById(R.id.tv_comeAndTake)

    var selectedType: Int = Carrier.TYPE_ADDRESS_DELIVERY
        set(value) {
            field = value
            ll_deliverToHouse.isSelected = value == Carrier.TYPE_ADDRESS_DELIVERY
            ll_comeAndTake.isSelected = value == Carrier.TYPE_COME_AND_TAKE
            // The selected option is at full opacity and the other at half; a type matching
            // neither dims both.
            ll_deliverToHouse.alpha = if (ll_deliverToHouse.isSelected) 1f else 0.5f
            ll_comeAndTake.alpha = if (ll_comeAndTake.isSelected) 1f else 0.5f
        }

    init {
        // The property initializer sets the field without calling the setter, so this call applies
        // the starting selection and opacity.
        selectedType = Carrier.TYPE_ADDRESS_DELIVERY
    }
}
