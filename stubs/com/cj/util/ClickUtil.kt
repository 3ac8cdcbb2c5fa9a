// Stand-in for com.cj.util (an outside utility library that no registry serves): the repeat-tap guard.
package com.cj.util

import android.os.SystemClock

object ClickUtil {
    private const val INTERVAL = 500L
    private var lastClick = -INTERVAL

    /** False for a tap within INTERVAL ms of the last allowed one. */
    fun canClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick in 0 until INTERVAL) return false
        lastClick = now
        return true
    }
}
