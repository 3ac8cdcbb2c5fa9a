/*
 * Drives the song list and the player screen end to end. It seeds three one-minute songs, opens
 * the list from the main screen and taps the second row to start MusicPlayerActivity with real
 * service binding. It then checks play and pause, the turning disc, next and previous wrap-around,
 * play-mode cycling, seeking, end-of-song behaviour per mode, and a second player screen that
 * joins the playing song. The Choreographer is paused and the looper clock only moves through
 * run(), so every timing check depends on the milliseconds given to run(). Player state is read
 * from player.serviceBinder, which is still read after its screen is destroyed.
 */
package com.melvivia.music.guess

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvivia.music.guess.database.DbManager
import com.melvivia.music.guess.database.MusicEntity
import com.melvivia.music.guess.ui.MusicListActivity
import com.melvivia.music.guess.ui.MusicPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The music table listed, and the player bound to MusicService. */
class MusicPlayerTest : AppTestBase() {

    /** Lets [ms] of the clock pass in steps, so that animation frames run along. */
    private fun run(ms: Long) = repeat(((ms + 99) / 100).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    @Test
    fun listOpensPlayerBoundToMusicService() {
        val main = startSeeded()
        // Every song lasts 01:00, so the seek and end-of-song steps below count against a 60 s
        // length.
        val songs = arrayListOf(MusicEntity(1, "First", "01:00", 101, ""), MusicEntity(2, "Second", "01:00", 102, ""),
            MusicEntity(3, "Third", "01:00", 103, ""))
        // The rows are inserted before the list opens; the wait on childCount still covers a load
        // that lands after the first layout.
        io { DbManager.getInstance(app).musicDao!!.insertMusic(songs) }
        MusicListActivity.forward(0, "Songs", main)
        val list = follow(main)
        val rows = list.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil("the songs") { rows.childCount == 3 }
        assertEquals("Songs", list.findViewById<TextView>(R.id.musicTitleView).text)
        // Each row gives its title and then its duration, in insert order, which is why row 1 is
        // Second.
        assertEquals(listOf("First", "01:00", "Second", "01:00", "Third", "01:00"), texts(rows))

        // Frames (and what waits behind a layout) run only as the clock moves: the endless disc
        // animation would otherwise move the clock in idle().
        ShadowChoreographer.setPaused(true)
        // The host's part: the service is created and bound with the player's own intent.
        fun open(start: () -> Unit) = try {
            // The property is set only around start() and setup(), and the finally clears it even
            // if setup throws, so screens built later in the same JVM do not see it.
            System.setProperty("robolectric.bindRealServices", "true")
            start()
            Robolectric.buildActivity(MusicPlayerActivity::class.java, started(list)).setup()
        } finally {
            System.clearProperty("robolectric.bindRealServices")
        }
        val screen = open { click(rows.getChildAt(1)) }
        val player = screen.get()
        val title = player.findViewById<TextView>(R.id.musicTitleView)
        // Nothing else moves the paused clock while waitUntil polls, so each check runs 20 ms of
        // it.
        waitUntil("playing") { run(20); title.text == "Second" && player.serviceBinder.isPlaying }
        val disc = player.findViewById<View>(R.id.imageView)
        run(2000)
        // Two seconds of frames while playing must leave the disc turned past zero.
        assertTrue("the disc turns", disc.rotation > 0f)

        click(player.findViewById(R.id.btnPlayOrPause))
        assertFalse(player.serviceBinder.isPlaying)
        val stopped = disc.rotation
        run(2000)
        // While paused, the rotation must stay exactly where it stopped across two more seconds.
        assertEquals(stopped, disc.rotation)
        click(player.findViewById(R.id.btnPlayOrPause))
        assertTrue(player.serviceBinder.isPlaying)

        val heard = mutableListOf<String>()
        // From Second, next goes to Third, next again wraps to First, and previous from First
        // wraps back to Third.
        for (id in listOf(R.id.play_next, R.id.play_next, R.id.play_pre)) {
            click(player.findViewById(id))
            heard += title.text.toString()
        }
        assertEquals(listOf("Third", "First", "Third"), heard)

        // Each click moves to the next mode and toasts its name; the third click lands on list
        // loop, so one more click, as at the end-of-song step, gives single loop.
        val modes = (1..3).map {
            click(player.findViewById(R.id.btnPlayMode))
            player.serviceBinder.getPlayMode() to ShadowToast.getTextOfLatestToast()
        }
        assertEquals(listOf(4313 to "单曲循环", 4414 to "随机播放", 4212 to "列表循环"), modes)

        // Released at three quarters of the bar, the song goes on from 00:45 of 01:00.
        val bar = player.findViewById<SeekBar>(R.id.seekBar)
        // The touch x is measured inside the padding: with 10 px padding on each side and width
        // 220, x = 10 + 200 × 0.75 = 160.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * 0.75f
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.height / 2f, 0))
        }
        run(1000)
        // One second of playback after the jump to 45 s, plus the clock run() moved, puts progress
        // between 45 000 and 47 000 ms.
        assertTrue("at ${bar.progress}", bar.progress in 45_000..47_000)
        assertEquals("01:00", player.findViewById<TextView>(R.id.totalTimeView).text)

        // At the end of a song, list loop moves on and single loop repeats.
        run(16_000)
        assertEquals("First", title.text)
        click(player.findViewById(R.id.btnPlayMode))
        // 61 s is longer than one whole song, so First reaches its end while single loop is on,
        // yet it must still be First and playing.
        run(61_000)
        assertEquals("First", title.text)
        assertTrue(player.serviceBinder.isPlaying)

        // A second player screen joins the song that plays; the first, once destroyed, is let go.
        val second = open { MusicPlayerActivity.forward(0, list) }
        val secondTitle = second.get().findViewById<TextView>(R.id.musicTitleView)
        waitUntil("the second screen") { run(20); secondTitle.text == "First" }
        assertTrue(player.serviceBinder.isPlaying)
        screen.pause().stop().destroy()
        click(second.get().findViewById(R.id.play_next))
        // After the first screen is destroyed, next on the second screen moves to Second, while
        // the destroyed screen's title still shows First.
        assertEquals("Second" to "First", secondTitle.text to title.text)
        second.pause().stop().destroy()
        idle()
        // Once the last player screen is destroyed and the looper has idled, playback must have
        // stopped.
        assertFalse(player.serviceBinder.isPlaying)
    }
}
