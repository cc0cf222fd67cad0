/*
 * Loads a url into an ImageView through Glide bound to the given context, showing the placeholder
 * drawable while loading.
 */
package com.bravevo.ecom.utils

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

object ImageLoader {
    fun loadImage(context: Context, iv: ImageView, url: String?, @DrawableRes placeholder: Int = 0) {
        Glide.with(context).load(url).placeholder(placeholder).into(iv)
    }
}
