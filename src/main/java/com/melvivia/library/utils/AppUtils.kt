/*
 * Forwards verNameF to com.cj.util.verNameF without changing its result.
 */
package com.melvivia.library.utils

object AppUtils {
    fun verNameF() = com.cj.util.verNameF()
}
