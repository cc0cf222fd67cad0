/*
 * Builds circular reveal animators with accelerate-decelerate easing, the given duration in
 * milliseconds and the listener if one is passed. The centre is the anchor view's top-right corner
 * in its parent's coordinates. The animators are returned unstarted, so the caller must start
 * them.
 */
package com.bravevo.ecom.animation

import android.animation.Animator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import io.codetail.animation.ViewAnimationUtils

object RevealAnimationHelper {

    fun reveal(from: View, toBeRevealedView: View, duration: Int, listener: Animator.AnimatorListener?): Animator {
        val cx = from.left + from.width
        val cy = from.top

        // The radius reaches the revealed view's farthest corner from the centre: cx=300, cy=0 and
        // a 400x600 view give hypot(300, 600) ≈ 670.8.
        val radius = Math.hypot(Math.max(cx, toBeRevealedView.width - cx).toDouble(), Math
                .max(cy, toBeRevealedView.height - cy).toDouble()).toFloat()

        val anim = ViewAnimationUtils.createCircularReveal(toBeRevealedView, cx, cy, 0f, radius)
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.duration = duration.toLong()

        listener?.let {
            anim.addListener(it)
        }

        return anim
    }

    fun reverseReveal(to: View, toBeRevealedView: View?, duration: Int, listener: Animator.AnimatorListener?): Animator {
        val cx = to.left + to.width
        val cy = to.top

        // Unlike reveal, the radius comes from the anchor's own size, and the circle shrinks from
        // it to 0.
        val radius = Math.hypot(Math.max(cx, to.width - cx).toDouble(),
                Math.max(cy, to.height - cy).toDouble()).toFloat()

        val anim = ViewAnimationUtils.createCircularReveal(toBeRevealedView, cx, cy, radius, 0f)
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.duration = duration.toLong()

        listener?.let {
            anim.addListener(it)
        }

        return anim
    }

}
