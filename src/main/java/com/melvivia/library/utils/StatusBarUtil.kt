/*
 * Window setup for screens that put their content behind the status bar.
 */
package com.melvivia.library.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

object StatusBarUtil {
    /** Lays the content under a transparent status bar; [dark] gives dark status bar icons. */
    fun setSinkStatusBar(activity: Activity?, dark: Boolean) {
        // A null activity returns without any change.
        val window = activity?.window ?: return
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // The light-status-bar flag exists only from API 23, so below that dark has no effect.
        if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // Assigning replaces any earlier system UI flags rather than adding to them.
        window.decorView.systemUiVisibility = flags
    }
}
