/*
 * Each springify call creates a spring from a shared spring system, drives the view's scale from
 * it and sets a touch listener that moves the spring's target. Springs are kept so destroy can
 * release them, but views keep their touch listeners afterwards.
 */
package com.bravevo.ecom.animation

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem
import com.facebook.rebound.SpringUtil

/**
 * Gives views a springy press effect: they shrink while touched and bounce back when released.
 */
class Springifier private constructor() {
    private val springSystem = SpringSystem.create()
    /**
     * Every spring made by springify; emptied by destroy.
     */
    private val springs = mutableListOf<Spring>()

    @SuppressLint("ClickableViewAccessibility")
    fun springify(view: View): Springifier {
        val spring = springSystem.createSpring().setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(200.0, 10.0))
        spring.addListener(object : SimpleSpringListener() {
            override fun onSpringUpdate(spring: Spring) {
                // Maps spring value 0..1 linearly to scale 1..0.9, so 0.5 gives 0.95; overshoot
                // past 1 shrinks the view below 0.9.
                val scale = SpringUtil.mapValueFromRangeToRange(spring.currentValue, 0.0, 1.0, 1.0, 0.9).toFloat()
                view.scaleX = scale
                view.scaleY = scale
            }
        })
        // Replaces any touch listener the view already had.
        view.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> spring.endValue = 1.0
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> spring.endValue = 0.0
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs.
            false
        }
        springs.add(spring)
        return this
    }

    fun destroy() {
        springs.forEach { it.destroy() }
        springs.clear()
    }

    companion object {
        /**
         * The only way to get an instance; springify returns it again for chaining.
         */
        fun create() = Springifier()
    }
}
