/*
 * Small view helpers for visibility, text style, Glide image loading and image tint.
 */
package com.bravevo.ecom.ui.extension

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.widget.ImageViewCompat
import com.bumptech.glide.Glide

fun View.setHidden(hidden: Boolean) {
    visibility = if (hidden) View.GONE else View.VISIBLE
}

/**
 * INVISIBLE also counts as hidden, while setHidden only ever sets GONE or VISIBLE.
 */
fun View.isHidden(): Boolean = visibility != View.VISIBLE

fun TextView.bold() = setTypeface(typeface, Typeface.BOLD)

/**
 * Builds a NORMAL variant of the current typeface, dropping bold and italic.
 */
fun TextView.unbold() = setTypeface(Typeface.create(typeface, Typeface.NORMAL))

/**
 * A null typeface reads as not bold.
 */
fun TextView.isBold(): Boolean = typeface?.isBold == true

fun TextView.italic() = setTypeface(typeface, Typeface.ITALIC)

fun ImageView.loadImage(url: String?) {
    Glide.with(this).load(url).into(this)
}

fun ImageView.tint(@ColorInt color: Int) = ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
