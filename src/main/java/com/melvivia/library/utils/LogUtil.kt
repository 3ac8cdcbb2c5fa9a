/*
 * Passes tag and message straight to android.util.Log at info level.
 */
package com.melvivia.library.utils

import android.util.Log

object LogUtil {
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
