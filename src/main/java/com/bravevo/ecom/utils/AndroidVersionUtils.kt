/*
 * True when the device runs API 21 (Lollipop) or later.
 */
package com.bravevo.ecom.utils

import android.os.Build

object AndroidVersionUtils {
    fun supportLollipop(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}
