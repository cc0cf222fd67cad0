/*
 * Extension helpers for Android views that change layout size, padding and margins, switch
 * visibility, wire click listeners, run spring animations and set shadow backgrounds. The size
 * helpers read the current layoutParams, change fields and assign them back. The animation helpers
 * build androidx SpringAnimations through createSpringAnimation, or a Rebound spring in bounce,
 * and use the isHidden property to show or hide the view. The shadow helpers pass resource ids to
 * ShadowGenerator and set the drawable it returns as the view's background.
 */
package com.bravevo.ecom.ui.extension

import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem
import com.facebook.rebound.SpringUtil
import com.bravevo.ecom.R
import com.bravevo.ecom.ui.ClickSafeListener
import com.bravevo.ecom.ui.ShadowGenerator

/**
 * Calls the given [f] after this view has been measured.
 */
inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) {
    // The listener runs on every global layout pass and removes itself only once both measured
    // sizes are positive, so f runs at most once, and never if the view keeps a zero size.
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (measuredWidth > 0 && measuredHeight > 0) {
                // Removing the listener before calling f stops a layout pass that f itself causes
                // from calling f again.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}

/**
 * Reads true for both INVISIBLE and GONE, but setting true always uses GONE, so the view also
 * gives up its layout space.
 */
var View.isHidden: Boolean
    get() = visibility != View.VISIBLE
    set(value) {
        this.visibility = if (value) View.GONE else View.VISIBLE
    }

/**
 * Each default is the current relative padding, so only named arguments change;
 * updatePaddingRelative(top = 8) keeps start, end and bottom as they are.
 */
fun View.updatePaddingRelative(
        start: Int = this.paddingStart,
        top: Int = this.paddingTop,
        end: Int = this.paddingEnd,
        bottom: Int = this.paddingBottom
) {

    this.setPaddingRelative(start, top, end, bottom)
}

/**
 * Here start and end map to left and right padding and ignore layout direction, unlike
 * updatePaddingRelative.
 */
fun View.updatePadding(
        start: Int = this.paddingLeft,
        top: Int = this.paddingTop,
        end: Int = this.paddingRight,
        bottom: Int = this.paddingBottom
) {

    this.setPadding(start, top, end, bottom)
}

/**
 * A null argument leaves that margin as it is; if layoutParams is null or not MarginLayoutParams,
 * the call does nothing.
 */
fun View.setMargin(
        start: Int? = null,
        top: Int? = null,
        end: Int? = null,
        bottom: Int? = null
) {

    (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {

        // marginStart and marginEnd only exist from API 17, so older devices fall back to the
        // absolute left and right margins.
        end?.let { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) this.marginEnd = it else this.rightMargin = it }
        start?.let { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) this.marginStart = it else this.leftMargin = it }
        top?.let { this.topMargin = it }
        bottom?.let { this.bottomMargin = it }
    }
}

/**
 * Does nothing while the view has no layoutParams; assigning the params back asks the view to lay
 * out again with the new height.
 */
fun View.setHeight(value: Int) {
    val params = this.layoutParams
    if (params != null) {
        params.height = value
        this.layoutParams = params
    }
}


fun View.setWidth(value: Int) {
    val params = this.layoutParams
    if (params != null) {
        params.width = value
        this.layoutParams = params
    }
}

/**
 * Sets both sizes and assigns the params once, so this asks for one layout pass rather than the
 * two that setWidth then setHeight would.
 */
fun View.setSize(width: Int, height: Int) {
    val params = this.layoutParams
    if (params != null) {
        params.width = width
        params.height = height
        this.layoutParams = params
    }
}

/**
 * The list is built when the property is read and does not follow later child changes.
 */
val ViewGroup.children: List<View>
    get() = (0 until childCount).map { getChildAt(it) }

/**
 * The unchecked cast holds because Android passes the listener the view it was set on, which is
 * this T.
 */
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener {
    it as T
    block(it)
}

/**
 * The Boolean from block goes back to Android as the consumed flag for the long click.
 */
fun <T : View> T.longClick(block: (T) -> Boolean) = setOnLongClickListener {
    it as T
    block(it)
}

/**
 * INVISIBLE also counts as not visible and becomes VISIBLE; the view is returned so calls can
 * chain.
 */
fun View.toggleVisibility() = apply {
    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
}



fun View.shake() =
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))


fun View.bounce() {


    // A new Rebound spring system and spring are made on every call, so bounces that overlap drive
    // the scale one after another.
    val mSpringSystem = SpringSystem.create()
    val mSpring = mSpringSystem.createSpring()

    // Tension 200 with friction 4 gives a fast spring that oscillates before it settles.
    mSpring.springConfig = SpringConfig.fromOrigamiTensionAndFriction(200.0, 4.0)
    mSpring.addListener(object : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring) {

            // You can observe the updates in the spring state by asking its current value in onSpringUpdate.
            val mappedValue = SpringUtil.mapValueFromRangeToRange(spring.currentValue, 0.0, 1.0, 1.0, 0.9)
            // currentValue 0 maps to scale 1.0 and 1 maps to 0.9, so 0.5 gives 0.95; overshoot
            // past 1 shrinks the view below 0.9.
            this@bounce.scaleX = mappedValue.toFloat()
            this@bounce.scaleY = mappedValue.toFloat()
        }

        override fun onSpringEndStateChange(spring: Spring) {

        }
    })

    mSpring.endValue = 1.0

    // The spring first heads to 1, which shrinks the view, and after 130 ms it goes back to 0, so
    // the view springs back to full size.
    postDelayed({ mSpring.endValue = 0.0 }, 130)
}

/**
 * Animates scale between 0 and 1 with stiffness 200; high bounce picks the bouncier damping ratio.
 */
fun View.isHiddenWithScale(isHidden: Boolean, isHighBounce: Boolean = false) {

    val scaleDownX = createSpringAnimation(
            this,
            SpringAnimation.SCALE_X,
            if (isHidden) 0f else 1f,
            200f,
            if (isHighBounce) SpringForce.DAMPING_RATIO_HIGH_BOUNCY else SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
    )

    val scaleDownY = createSpringAnimation(
            this,
            SpringAnimation.SCALE_Y,
            if (isHidden) 0f else 1f,
            200f,
            if (isHighBounce) SpringForce.DAMPING_RATIO_HIGH_BOUNCY else SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
    )

    // The start scale is set to the opposite end so the spring always covers the full 0 to 1
    // range, whatever the current scale.
    scaleX = if (isHidden) 1f else 0f
    scaleY = if (isHidden) 1f else 0f

    // The view is shown first so the animation can be seen; when hiding, only the end listener
    // finally sets GONE.
    this.isHidden = false

    scaleDownX.addEndListener { _, _, _, _ ->
        this.isHidden = isHidden
    }

    scaleDownX.start()
    scaleDownY.start()
}

/**
 * The animation starts from from and moves to to on the given property, and it is returned so the
 * caller can add listeners or cancel it.
 */
fun View.springTransition(
        from: Float,
        to: Float,
        on: DynamicAnimation.ViewProperty,
        withDelay: Long = 0
): SpringAnimation {


    val springAnimation = createSpringAnimation(this, on, to)

    springAnimation.setStartValue(from)

    // A delay of 10 ms or less is posted to the view's message queue with no delay instead.
    if (withDelay > 10) {
        this.postDelayed({
            // The view is shown only when the animation starts, so during the delay it stays as it
            // was.
            this.isHidden = false
            springAnimation.animateToFinalPosition(to)
        }, withDelay)
    } else {
        this.post {
            this.isHidden = false
            springAnimation.animateToFinalPosition(to)
        }
    }

    return springAnimation
}

/**
 * Builds the animation but does not start it; the defaults give a low stiffness and medium bounce
 * spring.
 */
fun createSpringAnimation(
        view: View,
        property: DynamicAnimation.ViewProperty,
        finalPosition: Float,
        stiffness: Float = SpringForce.STIFFNESS_LOW,
        dampingRatio: Float = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
): SpringAnimation {
    val animation = SpringAnimation(view, property)
    val spring = SpringForce(finalPosition)
    spring.stiffness = stiffness
    spring.dampingRatio = dampingRatio

    animation.spring = spring

    return animation
}

/**
 * Set a OnClickListener that provides an intercept for preventing rapid fire clicks
 */
fun View.setOnClickSafeListener(safeClick: (View) -> Unit) =
        setOnClickListener(ClickSafeListener { safeClick(it) })

/**
 * Generate Drop Shadow for this layout view with backgrouond color,
 * corner radius and shadow properties such as elevation
 */

fun View.generateShadowBackground(
        backgroundColor: Int = R.color.white,
        cornerRadius: Int = R.dimen.def_radius,
        shadowColor: Int = R.color.shadow_light,
        elevation: Int = R.dimen.def_elevation,
        shadowGravity: Int = Gravity.BOTTOM
) {
        // The defaults are resource ids, not resolved colors or pixel sizes, and ShadowGenerator
        // receives them as ids.
        background = ShadowGenerator.generateBackgroundWithShadow(
                this,
                backgroundColor,
                cornerRadius,
                shadowColor,
                elevation,
                shadowGravity)
}


/**
 * Generate Drop Shadow for this layout view with backgrouond color,
 * corner radius of each corner and shadow properties such as elevation
 */

fun View.generateShadowBackgroundCorner(
        backgroundColor: Int = R.color.white,
        cornerRadiusTopLeft: Int = R.dimen.def_radius,
        cornerRadiusTopRight: Int = R.dimen.def_radius,
        cornerRadiusBottomLeft: Int = R.dimen.def_radius,
        cornerRadiusBottomRight: Int = R.dimen.def_radius,
        shadowRadius: Int = R.dimen.def_radius,
        shadowColor: Int = R.color.shadow_light,
        elevation: Int = R.dimen.def_elevation,
        shadowGravity: Int = Gravity.BOTTOM
) {
        background = ShadowGenerator.generateBackgroundWithShadowCorners(
                this,
                backgroundColor,
                cornerRadiusTopLeft,
                cornerRadiusTopRight,
                cornerRadiusBottomLeft,
                cornerRadiusBottomRight,
                shadowRadius,
                shadowColor,
                elevation,
                shadowGravity)
}


/**
 * Makes the same ShadowGenerator call as generateShadowBackgroundCorner; only the parameter names
 * differ.
 */
fun View.dropShadow(
        backgroundColor: Int = R.color.white,
        topLeftCornerRadius: Int = R.dimen.def_radius,
        topRightCornerRadius: Int = R.dimen.def_radius,
        bottomLeftCornerRadius: Int = R.dimen.def_radius,
        bottomRightCornerRadius: Int = R.dimen.def_radius,
        shadowRadius: Int = R.dimen.def_radius,
        shadowColor: Int = R.color.shadow_light,
        elevation: Int = R.dimen.def_elevation,
        shadowGravity: Int = Gravity.BOTTOM
) {
        background = ShadowGenerator.generateBackgroundWithShadowCorners(
                this,
                backgroundColor,
                topLeftCornerRadius,
                topRightCornerRadius,
                bottomLeftCornerRadius,
                bottomRightCornerRadius,
                shadowRadius,
                shadowColor,
                elevation,
                shadowGravity)
}
