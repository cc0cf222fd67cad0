/*
 * Callback with no arguments that AnimationHelper runs when an animation ends.
 */
package com.bravevo.ecom.animation.listener

interface IDoOnEndOfWholeAnimation {
    fun doIt()
}
