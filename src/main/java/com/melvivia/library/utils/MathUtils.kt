/*
 * Formats with two decimals and a dot, e.g. 2.5 gives "2.50".
 */
package com.melvivia.library.utils

import java.util.Locale

object MathUtils {
    fun toTwoDecimal(value: Double): String = String.format(Locale.US, "%.2f", value)
}
