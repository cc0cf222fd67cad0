/*
 * Converts yyyy-MM-dd server dates to a Date or to dd.MM.yyyy text, creating a new US-locale
 * formatter per call since SimpleDateFormat keeps mutable state.
 */
package com.bravevo.ecom.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    private const val SERVER_FORMAT = "yyyy-MM-dd"
    private const val DISPLAY_FORMAT = "dd.MM.yyyy"

    /**
     * Null input, or text that does not parse, gives null.
     */
    fun fromServerFormattedDate(date: String?): Date? =
        try {
            date?.let { SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(it) }
        } catch (e: ParseException) {
            null
        }

    /**
     * Null becomes an empty string, and text that fails to parse is returned unchanged.
     */
    fun serverFormattedDate(date: String?): String =
        fromServerFormattedDate(date)?.let { SimpleDateFormat(DISPLAY_FORMAT, Locale.US).format(it) } ?: (date ?: "")
}
