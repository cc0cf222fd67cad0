/*
 * Two-decimal rounding and inclusive random integers from one shared Random.
 */
package com.bravevo.ecom.utils

import java.util.Random
import kotlin.math.roundToInt

object MathUtils {
    private val random = Random()

    /**
     * 1.236 becomes 123.6, rounds to 124, then 1.24.
     */
    fun roundTo2Digits(value: Float): Float = (value * 100).roundToInt() / 100f

    /**
     * min 1, max 6 gives nextInt(6) + 1, so 1 to 6 inclusive; max below min throws.
     */
    fun randInt(min: Int, max: Int): Int = random.nextInt(max - min + 1) + min
}
