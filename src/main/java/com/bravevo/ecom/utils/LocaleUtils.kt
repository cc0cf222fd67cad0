/*
 * Returns the language code of the first locale in the configuration; Configuration.getLocales
 * needs API 24.
 */
package com.bravevo.ecom.utils

import android.content.Context

object LocaleUtils {
    fun getCurrentLocaleString(context: Context): String = context.resources.configuration.locales[0].language
}
