/*
 * Rounds the top two corners of the sheet's container by 16 dp and paints it white, in onStart
 * once the content view has a parent; at density 2 the radius is 32 px.
 */
package com.bravevo.ecom.ui.dialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onStart() {
        super.onStart()
        (view?.parent as? View)?.background = GradientDrawable().apply {
            val radius = 16 * resources.displayMetrics.density
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            setColor(Color.WHITE)
        }
    }
}
