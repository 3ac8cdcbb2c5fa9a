/*
 * Drives the song-guessing page of MainActivity2 against the local GameServer: the activity logs
 * in, loads user info and a question, and starts the question's mp3 in the page's MediaPlayer.
 * shows(n) ties the answer count to the question text, so a wait on it passes only when both
 * belong to the same round. The tests answer questions, tap twice quickly, make playback fail, and
 * let a song finish preparing while another tab is shown, reading the player through
 * ShadowMediaPlayer.
 */
package com.melvivia.music.guess

import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.music.guess.ui.MusicGuessFragment2
import com.melvivia.stubserver.GameServer
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.Base64
import java.util.concurrent.atomic.AtomicInteger

/** Guess the song on MainActivity2 (the screen SplashActivity opens when the question ad is off). */
class GuessSongTest : AppTestBase() {

    /**
     * Set by open(), which every test calls before any helper reads these fields.
     */
    private lateinit var main: MainActivity2
    private lateinit var page: MusicGuessFragment2

    private fun text(id: Int) = page.requireView().findViewById<TextView>(id).text.toString()
    /**
     * Throws on an empty text, so open() waits for tv_all to be non-empty before calling it.
     */
    private fun count() = text(R.id.tv_all).toInt()
    /**
     * n = 0 gives the first answer layout and n = 1 the second; any other n throws.
     */
    private fun answer(n: Int) = page.requireView().findViewById<View>(listOf(R.id.rl_a_1, R.id.rl_a_2)[n])

    /** User info (count n) and its question ("Song n+1 ...") are both on screen. */
    private fun shows(n: Int) = text(R.id.tv_all) == "$n" && text(R.id.tv_answer_1) == "Song ${n + 1} A"

    private fun open() {
        // setup() takes the activity through create, start and resume, so the page's loads begin
        // here.
        main = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        page = main.supportFragmentManager.findFragmentByTag("fragment_1") as MusicGuessFragment2
        // isNotEmpty comes first because count() cannot parse an empty text.
        waitUntil("user info and the first question") { text(R.id.tv_all).isNotEmpty() && shows(count()) }
    }

    @Test
    fun loginQuestionAnswersAndHeader() {
        // The stand-in keeps no record of set_answer_interval: a context on its server counts the calls.
        val intervals = AtomicInteger()
        // The server field is private and static, so it is read by reflection to add a handler to
        // the running HttpServer.
        val server = GameServer::class.java.getDeclaredField("server").apply { isAccessible = true }.get(null) as HttpServer
        server.createContext("/song/api/v1/set_answer_interval") { ex ->
            intervals.incrementAndGet()
            val body = Base64.getEncoder().encode("""{"code":200,"msg":"ok","data":null}""".toByteArray())
            // The content length is the byte count of the encoded body, not of the JSON.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.write(body)
            ex.close()
        }
        // createContext throws if the path is already registered, so finally removes it for the
        // tests that follow.
        try {
            open()
            assertTrue(PreferenceWarp.token.isNotEmpty())
            val n = count()
            // Question n + 1 offers the answers "Song n+1 A" to "D", one per answer view in order.
            assertEquals((1..4).map { "Song ${n + 1} ${"ABCD"[it - 1]}" },
                listOf(R.id.tv_answer_1, R.id.tv_answer_2, R.id.tv_answer_3, R.id.tv_answer_4).map { text(it) })
            val player = shadowOf(page.player)
            // The player was given the mp3 for song n + 1 on the server and is already playing it.
            assertEquals(DataSource.toDataSource("${serverUrl}song/${n + 1}.mp3"), player.dataSource)
            assertEquals(ShadowMediaPlayer.State.STARTED, player.state)

            // The stand-in marks every other answer right, so two answers give one of each.
            val toasts = (1..2).map { i ->
                val position = text(R.id.tv_song_posi).toInt()
                click(answer(i - 1))
                waitUntil("the next question") { shows(n + i) }
                // tv_song_posi steps through 1..5 and wraps, so 2 becomes 3 and 5 becomes 1.
                assertEquals("${position % 5 + 1}", text(R.id.tv_song_posi))
                ShadowToast.getTextOfLatestToast()
            }
            // Compared as a set, so either answer can be the right one.
            assertEquals(setOf("恭喜你，猜对了", "好遗憾，猜错了,请继续"), toasts.toSet())
            // Waits for at least one call, then requires exactly one: two answers send a single
            // interval request.
            waitUntil("set_answer_interval") { intervals.get() >= 1 }
            assertEquals(1, intervals.get())

            // rl_icon moves MainActivity2 to tab index 3, which shows fragment_4 and hides this
            // page.
            click(page.requireView().findViewById(R.id.rl_icon))
            assertEquals(3, main.mIndex)
            assertTrue(main.arrTabs[3].isChecked)
            assertTrue(page.isHidden && !main.supportFragmentManager.findFragmentByTag("fragment_4")!!.isHidden)
        } finally {
            server.removeContext("/song/api/v1/set_answer_interval")
        }
    }

    @Test
    fun secondTapWithinGuardSendsNothing() {
        open()
        val n = count()
        click(answer(0))
        // The second click runs at once with no idle, while the first answer's request is still
        // pending.
        answer(0).performClick()
        // A second answer, if sent, would reach the server before the reload the first one starts.
        waitUntil("the next question") { count() > n && shows(count()) }
        // Only one round advanced, so the second tap sent nothing.
        assertEquals(n + 1, count())
    }

    @Test
    fun songThatFailsIsNotRestarted() {
        // Every song now reports an error one second into playback.
        ShadowMediaPlayer.setMediaInfoProvider {
            ShadowMediaPlayer.MediaInfo(60_000, 0).apply { scheduleErrorAtOffset(1_000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO) }
        }
        open()
        // Moves the main looper two seconds ahead, past the error at one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val player = shadowOf(page.player)
        assertEquals(ShadowMediaPlayer.State.ERROR, player.state)
        // After the error the player is not started again.
        assertFalse("the failed song runs again", player.isReallyPlaying)
    }

    @Test
    fun songReadyWhileTheTabIsHiddenWaits() {
        open()
        // Set after open(), so the first song plays normally and only later songs take five
        // seconds to prepare.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 5_000) }
        click(answer(0))
        waitUntil("the next song preparing") { shadowOf(page.player).state == ShadowMediaPlayer.State.PREPARING }
        // Switching tabs hides the page while the next song is still preparing.
        click(main.arrTabs[1])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The song finished preparing with the page hidden and stays PREPARED rather than STARTED.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(page.player).state)
    }
}
