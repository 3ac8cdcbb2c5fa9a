/*
 * Screen size and dp conversion from current display metrics, re-read on each call; for example
 * dpToPx(16f) at density 3 returns 48f.
 */
package com.melvivia.library.utils

import android.util.TypedValue
import com.cj.util.app.GlobalApplication

object DevicesUtil {
    private val metrics get() = GlobalApplication.context.resources.displayMetrics

    fun dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)

    fun getScreenWidth(): Int = metrics.widthPixels

    fun getScreenHeight(): Int = metrics.heightPixels
}
