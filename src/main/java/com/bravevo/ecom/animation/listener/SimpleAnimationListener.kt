/*
 * Empty implementations of all three AnimationListener callbacks, so subclasses override only the
 * ones they need.
 */
package com.bravevo.ecom.animation.listener

import android.view.animation.Animation

open class SimpleAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(finishedAnimation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}
