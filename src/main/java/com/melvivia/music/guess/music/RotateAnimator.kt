/*
 * Drives the player screen's record: the disc makes one full turn every 20 seconds for as long as
 * playback runs, and the needle swings between -30° and 0° in half a second. set_Needle must run
 * first, so the needle turns about a point 15 dp in from its top-left corner and starts lifted.
 */
package com.melvivia.music.guess.music

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Spins the disc while playing and swings the needle onto it; pausing lifts the needle and holds the disc.
 */
class RotateAnimator(context: Context, disc: View, private val needle: View) {
    private val needleUp = -30f
    private val density = context.resources.displayMetrics.density
    private val discAnimator = ObjectAnimator.ofFloat(disc, "rotation", 0f, 360f).apply {
        duration = 20000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
    }

    fun set_Needle() {
        needle.pivotX = 15 * density
        needle.pivotY = 15 * density
        needle.rotation = needleUp
    }

    fun playAnimator() {
        ObjectAnimator.ofFloat(needle, "rotation", needle.rotation, 0f).setDuration(500).start()
        // resume keeps the disc at the angle where pause left it, instead of starting again from
        // 0°.
        if (discAnimator.isStarted) discAnimator.resume() else discAnimator.start()
    }

    fun pauseAnimator() {
        ObjectAnimator.ofFloat(needle, "rotation", needle.rotation, needleUp).setDuration(500).start()
        discAnimator.pause()
    }
}
