/*
 * Ignores clicks within interval ms (default 1000) of the last accepted one on the monotonic
 * elapsedRealtime clock; clicks at 5000 and 5600 fire once.
 */
package com.bravevo.ecom.ui

import android.os.SystemClock
import android.view.View

class ClickSafeListener(private val interval: Long = 1000, private val onSafeClick: (View) -> Unit) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < interval) return
        lastClickTime = now
        onSafeClick(v)
    }
}
