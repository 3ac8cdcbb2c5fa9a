/*
 * Runs the first launch as a new user sees it: shows the splash screen's consent dialog, agrees,
 * follows to the main screen and waits until a question starting with "Song " appears. It then
 * prints that screen and every dialog fragment on it, each with its visible texts. The wait is its
 * only check.
 */
package com.melvivia.music.guess

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import org.junit.Test

/**
 * The README's start command: the app as the launcher starts it, on a new device, with the
 * game-server stand-in running. It prints each screen it reaches and its visible texts.
 */
class StartApp : AppTestBase() {

    @Test
    fun start() {
        val splash = launch() as AppCompatActivity
        val consent = splash.supportFragmentManager.findFragmentByTag("xieyiDf") as DialogFragment
        show(splash, consent.requireView())
        click(consent.requireView().findViewById<TextView>(R.id.tv_agree))
        val main = follow(splash)
        waitUntil("the first question") { texts(main.window.decorView).any { it.startsWith("Song ") } }
        show(main, main.window.decorView)
        (main as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .forEach { println("  Dialog ${it.javaClass.simpleName}: ${texts(it.requireView())}") }
    }

    /**
     * Prints the activity's class name, then each text found under view, one per line.
     */
    private fun show(activity: Activity, view: View) {
        println("Screen: ${activity.javaClass.simpleName}")
        texts(view).forEach { println("  $it") }
    }
}
