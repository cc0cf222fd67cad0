/*
 * RecyclerView that replays an entrance animation over all its children on request.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R

class GridRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    fun runLayoutAnimation(isList: Boolean) {
        // Lists slide in from the right; grids fade in from the center.
        val animation = AnimationUtils.loadAnimation(context, if (isList) R.anim.pull_in_right else R.anim.fade_in_center)
        // Each child starts 0.1 of the animation's duration after the one before.
        layoutAnimation = LayoutAnimationController(animation, 0.1f)
        // The animation plays only on the next layout, so a full data refresh forces that layout
        // for every child.
        adapter?.notifyDataSetChanged()
        scheduleLayoutAnimation()
    }
}
