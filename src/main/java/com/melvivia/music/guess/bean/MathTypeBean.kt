/*
 * Immutable id and title pair whose lock defaults to 0 when omitted.
 */
package com.melvivia.music.guess.bean

data class MathTypeBean constructor(val id: Int, val title: String, val lock: Int = 0)
