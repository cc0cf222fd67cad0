/*
 * Adds Context extensions that show toasts from text or string resources and read colors, plus
 * top-level properties for the screen size in pixels.
 */
package com.bravevo.ecom.ui.extension

import android.content.Context
import android.content.res.Resources
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.bravevo.ecom.R

fun Context.showUnknownErrorToast(duration: Int = Toast.LENGTH_LONG) {
    Toast.makeText(this, R.string.error, duration).show()
}

fun Context.toast(text: String, duration: Int = Toast.LENGTH_LONG) {
    Toast.makeText(this, text, duration).show()
}

fun Context.toast(text: Int, duration: Int = Toast.LENGTH_LONG) {
    toast(getString(text), duration)
}

fun Context.getColorCompat(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

/**
 * Reads the system Resources, so the values give the whole display size and do not depend on any
 * particular Context.
 */
val screenWidthPixel: Int
    get() = Resources.getSystem().displayMetrics.widthPixels

val screenHeightPixel: Int
    get() = Resources.getSystem().displayMetrics.heightPixels
