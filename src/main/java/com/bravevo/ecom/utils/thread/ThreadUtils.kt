/*
 * Runs block on the main thread after millis, whatever thread calls it.
 */
package com.bravevo.ecom.utils.thread

import android.os.Handler
import android.os.Looper

fun doAfter(millis: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, millis)
}
