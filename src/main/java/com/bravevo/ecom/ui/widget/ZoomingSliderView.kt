/*
 * Slider page whose view is an ImageView that zooms itself by scaling around the touch point.
 * Pinch and double-tap detectors both call zoomTo, which clamps the scale between 1 and MAX_ZOOM.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView
import com.mbh.glideslider.SliderTypes.BaseSliderView

/** A slide whose image zooms with a pinch, and toggles zoom on a double tap. */
class ZoomingSliderView(context: Context) : BaseSliderView(context) {

    /**
     * Each call makes a new zoomable image and passes it as both arguments of bindEventAndShow.
     */
    override fun getView(): View = ZoomImageView(context).also { bindEventAndShow(it, it) }

    private class ZoomImageView(context: Context) : ImageView(context) {

        private val pinch = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // Scale compounds on the current value: at 3, a pinch factor of 1.5 asks for 4.5,
                // clamped to 4.
                zoomTo(scaleX * detector.scaleFactor, detector.focusX, detector.focusY)
                return true
            }
        })

        private val taps = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                // Any zoom above 1 resets to 1; otherwise it zooms to 2.5 around the tap point.
                zoomTo(if (scaleX > 1f) 1f else DOUBLE_TAP_ZOOM, e.x, e.y)
                return true
            }
        })

        private fun zoomTo(scale: Float, x: Float, y: Float) {
            pivotX = x
            pivotY = y
            scaleX = scale.coerceIn(1f, MAX_ZOOM)
            // scaleY copies the clamped scaleX so the image keeps its aspect ratio.
            scaleY = scaleX
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            pinch.onTouchEvent(event)
            taps.onTouchEvent(event)
            // Both detectors see every event before the base handler, which still handles clicks.
            return super.onTouchEvent(event)
        }
    }

    private companion object {
        const val DOUBLE_TAP_ZOOM = 2.5f
        const val MAX_ZOOM = 4f
    }
}
