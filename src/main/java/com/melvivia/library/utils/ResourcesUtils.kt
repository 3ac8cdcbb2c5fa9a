/*
 * Thin wrapper over Color.parseColor, which throws IllegalArgumentException for unknown colour
 * strings.
 */
package com.melvivia.library.utils

import android.graphics.Color

object ResourcesUtils {
    fun parseColor(color: String): Int = Color.parseColor(color)
}
