/*
 * Formats a player position: 125000 ms gives 02:05.
 */
package com.melvivia.music.guess.music

import java.util.Locale

object Utils {
    /** Milliseconds as "mm:ss". */
    fun formatTime(ms: Long): String = String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60)
}
