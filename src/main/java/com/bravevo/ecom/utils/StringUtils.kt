/*
 * True for null or a zero-length string; whitespace counts as content.
 */
package com.bravevo.ecom.utils

object StringUtils {
    fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()
}
