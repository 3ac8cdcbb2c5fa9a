/*
 * Checks MainActivity's four tabs and its exit on back after a later start with consent stored.
 * tabFragments picks the fragments tagged "fragment_" from the FragmentManager, and shown lists
 * the classes of those not hidden, so a single entry means exactly one tab is visible. tabs and
 * kinds are parallel lists: index i pairs a RadioButton with the fragment class it should show.
 */
package com.melvivia.music.guess

import android.view.KeyEvent
import android.widget.RadioButton
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.music.guess.ui.KnowledgeFragment
import com.melvivia.music.guess.ui.MathFragment
import com.melvivia.music.guess.ui.MusicGuessFragment
import com.melvivia.music.guess.ui.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

class MainScreenTest : AppTestBase() {

    private val tabs = listOf(R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4)
    private val kinds = listOf(
        MusicGuessFragment::class.java, KnowledgeFragment::class.java, MathFragment::class.java, ProfileFragment::class.java
    )

    /** A later start: the splash moves on to MainActivity, kept under a controller for recreation. */
    private fun startMain(): ActivityController<MainActivity> {
        PreferenceWarp.yinsi = true
        // The splash's next intent is checked to be MainActivity and then used to build it.
        val next = started(launch())
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup()
    }

    private fun tabFragments(main: MainActivity) =
        main.supportFragmentManager.fragments.filter { it.tag?.startsWith("fragment_") == true }

    private fun shown(main: MainActivity) = tabFragments(main).filter { !it.isHidden }.map { it.javaClass }

    @Test
    fun tabsSwitchByHideShowAndSurviveRecreation() {
        val controller = startMain()
        assertEquals(listOf(kinds[0]), shown(controller.get()))
        // Returns to tabs 0 and 1, so a fragment already added is shown again instead of being
        // added anew.
        for (i in listOf(1, 2, 3, 0, 1)) {
            click(controller.get().findViewById(tabs[i]))
            assertEquals(listOf(kinds[i]), shown(controller.get()))
            assertTrue(controller.get().findViewById<RadioButton>(tabs[i]).isChecked)
        }
        assertEquals(4, tabFragments(controller.get()).size)

        // The last tab chosen was index 1, so the recreated activity should show that tab.
        controller.recreate()
        idle()
        val again = controller.get()
        assertEquals(listOf(kinds[1]), shown(again))
        assertTrue(again.findViewById<RadioButton>(R.id.tab_2).isChecked)
        assertEquals("restored, not added again", 4, tabFragments(again).size)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val main = startMain().get()
        // A down and an up event, followed by idle so the toast or the finish takes effect.
        val back = {
            main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            idle()
        }
        back()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // MainActivity reads the real clock (app classes are not instrumented).
        Thread.sleep(2100)
        // Clears the earlier toast so showedToast sees only the next press.
        ShadowToast.reset()
        back()
        assertTrue("a late press starts over", ShadowToast.showedToast("再按一次退出程序"))
        assertFalse(main.isFinishing)
        // A second press inside the window finishes the activity.
        back()
        assertTrue(main.isFinishing)
    }
}
