/*
 * Runs view fades and slide-with-fade transitions through the view's ViewPropertyAnimator and
 * calls an optional IDoOnEndOfWholeAnimation when each one finishes. Both public functions end in
 * callOnEnd, which sets a one-time end listener and starts the animation.
 */
package com.bravevo.ecom.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator
import com.bravevo.ecom.animation.listener.IDoOnEndOfWholeAnimation

object AnimationHelper {
    private const val TRANSLATE_DURATION = 250L

    fun animateWithFade(view: View, show: Boolean, duration: Int, onEnd: IDoOnEndOfWholeAnimation?) {
        // The start alpha is forced so the fade always covers the full range; visibility is left
        // unchanged.
        view.alpha = if (show) 0f else 1f
        view.animate().alpha(if (show) 1f else 0f).setDuration(duration.toLong()).callOnEnd(onEnd)
    }

    // slides the view up into place while fading it in, or back down while fading it out
    fun translateWithFadeViewToXY(view: View, show: Boolean, onEnd: IDoOnEndOfWholeAnimation?) {
        // The offset is the view's current height; before layout that is 0, so only the fade is
        // seen.
        val offset = view.height.toFloat()
        if (show) {
            view.visibility = View.VISIBLE
            view.alpha = 0f
            view.translationY = offset
        }
        view.animate().alpha(if (show) 1f else 0f).translationY(if (show) 0f else offset)
            .setDuration(TRANSLATE_DURATION)
            .callOnEnd(object : IDoOnEndOfWholeAnimation {
                override fun doIt() {
                    // The view is hidden only after the slide out has finished.
                    if (!show) view.visibility = View.GONE
                    onEnd?.doIt()
                }
            })
    }

    private fun ViewPropertyAnimator.callOnEnd(onEnd: IDoOnEndOfWholeAnimation?) {
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The animator belongs to the view and would keep this listener for later
                // animate() calls, so it is removed here; onAnimationEnd also runs after a cancel.
                setListener(null)
                onEnd?.doIt()
            }
        }).start()
    }
}
