/*
 * Both functions take dimension and color resource ids, resolve them through the view's resources
 * and return a one-layer LayerDrawable. The simpler one reuses its single corner radius for all
 * four corners and for the shadow blur radius. Calling either also switches the view to a software
 * layer.
 */
package com.bravevo.ecom.ui

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat

/**
 * Builds a view background with a drop shadow: a rounded shape whose paint casts the shadow,
 * inset so that the shadow shows on the side given by the gravity.
 */
object ShadowGenerator {

    fun generateBackgroundWithShadow(view: View, backgroundColor: Int, cornerRadius: Int, shadowColor: Int,
                                     elevation: Int, shadowGravity: Int): Drawable =
        generateBackgroundWithShadowCorners(view, backgroundColor, cornerRadius, cornerRadius, cornerRadius,
            cornerRadius, cornerRadius, shadowColor, elevation, shadowGravity)

    fun generateBackgroundWithShadowCorners(view: View, backgroundColor: Int, topLeft: Int, topRight: Int,
                                            bottomLeft: Int, bottomRight: Int, shadowRadius: Int,
                                            shadowColor: Int, elevation: Int, shadowGravity: Int): Drawable {
        val res = view.context.resources
        val tl = res.getDimension(topLeft)
        val tr = res.getDimension(topRight)
        val bl = res.getDimension(bottomLeft)
        val br = res.getDimension(bottomRight)
        val elevationValue = res.getDimension(elevation).toInt()
        // RoundRectShape wants x,y pairs clockwise from top-left, so bottom-right comes before
        // bottom-left.
        val radii = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
        // Shifts the shadow by a third of the elevation using integer division; any gravity other
        // than CENTER or TOP shifts it down.
        val dy = when (shadowGravity) {
            Gravity.CENTER -> 0
            Gravity.TOP -> -elevationValue / 3
            else -> elevationValue / 3
        }
        val shape = ShapeDrawable(RoundRectShape(radii, null, null))
        shape.paint.color = ContextCompat.getColor(view.context, backgroundColor)
        shape.paint.style = Paint.Style.FILL
        shape.paint.setShadowLayer(res.getDimension(shadowRadius), 0f, dy.toFloat(),
            ContextCompat.getColor(view.context, shadowColor))
        // Shadow layers on shape paints are drawn by software rendering, so the view leaves
        // hardware acceleration here.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, shape.paint)
        return LayerDrawable(arrayOf(shape)).apply {
            // Insets leave room for the shadow: elevation 12 px shifted down gives dy 4, so left
            // 12, top 8, right 12, bottom 16; TOP swaps top and bottom.
            setLayerInset(0, elevationValue, elevationValue - dy, elevationValue, elevationValue + dy)
        }
    }
}
