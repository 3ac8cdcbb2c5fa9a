/*
 * Holds one count, 0 by default; Room fills it from a count column.
 */
package com.melvivia.music.guess.bean

data class MathTypeCount constructor(val count: Int = 0)
