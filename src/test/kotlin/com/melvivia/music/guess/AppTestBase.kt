/*
 * Gives Robolectric tests a shared base: a local GameServer started once per test JVM, media
 * players that all report a 60-second length, and helpers that start activities as the launcher
 * does, click views and read their texts. Tests wait by running the main looper over and over
 * through waitUntil, so that Rx, coroutine and server threads can finish in between. After each
 * test, hostDown closes the database and clears static singletons by reflection, so the next test
 * starts like a new process.
 */
package com.melvivia.music.guess

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import com.melvivia.library.localdata.PreferenceWarp
import com.cj.util.ClickUtil
import com.melvivia.music.guess.database.DbManager
import com.melvivia.stubserver.GameServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.Executors

/**
 * The host's part for every test: the game-server stand-in on this machine (reached through the
 * `music.guess.server` setting), media info for the players, and a fresh process state per test
 * (the app's singletons outlive one Robolectric test but not one real process).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    companion object {
        /**
         * Because the property lives in a lazy companion value, the server starts once for all
         * tests in the JVM, and its address is set as a system property during that first access.
         */
        val serverUrl: String by lazy {
            GameServer.start().also { System.setProperty("music.guess.server", it) }
        }
    }

    val app get() = RuntimeEnvironment.getApplication() as MyApplication

    @Before
    fun hostUp() {
        // Read here only to force the lazy start before the test body runs.
        serverUrl
        // Every track reports 60,000 ms and prepares with no delay, so the player screen shows
        // 01:00 as its total.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // The device has been on for a while: guards measured from time 0 start open.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
    }

    @After
    fun hostDown() {
        // Pending main-thread work runs first, so none of it reaches the database after it closes.
        idle()
        // A new process: the database, the start-up library, the event bus and the repeat-tap guard start empty.
        DbManager.getInstance(app).closeDb()
        DbManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        ClickUtil::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, -500L)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Room refuses the main thread: DAO calls of a test run here. */
    fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /** Idles the main looper until [done] holds, while background work (Rx, coroutines, server) runs. */
    fun waitUntil(what: String = "condition", seconds: Long = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            idle()
            // done is checked before the deadline, so a condition met on the last round still
            // passes; 10 seconds with 20 ms sleeps allows roughly 500 rounds.
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** A later start (consent stored when the process starts), through the launcher to the main screen, once seeding is done. */
    fun startSeeded(): AppCompatActivity {
        // Consent must be stored before onCreate runs, so the app starts on the consented path.
        PreferenceWarp.yinsi = true
        app.onCreate()
        // follow waits for the activity the launcher activity starts and runs it as the main
        // screen.
        val main = follow(launch()) as AppCompatActivity
        waitUntil("the seeded data") { PreferenceWarp.defaultData }
        return main
    }

    /** The list of the tab fragment shown under [tab]. */
    fun tabList(main: AppCompatActivity, tab: Int, tag: String): RecyclerView {
        click(main.findViewById(tab))
        val list = main.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // Exactly 4 rows must show; any other count times out after 10 seconds.
        waitUntil("the $tag rows") { list.childCount == 4 }
        return list
    }

    /** Starts the app as the launcher does. */
    fun launch(): Activity = run(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Waits for the next activity that [from] starts, and gives its intent. */
    fun started(from: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity takes the intent off the queue, so it is kept in intent the moment
        // it is seen.
        waitUntil("a started activity") { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** Follows the next activity [from] started, and runs it. */
    fun follow(from: Activity): Activity = run(started(from))

    /** Runs the activity [intent] names as Android does: one that finishes in onCreate is not started or resumed. */
    fun run(intent: Intent): Activity {
        // The class comes from the intent's component, so an intent with no component fails here.
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(cls, intent).create()
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible().topActivityResumed(true)
        return controller.get()
    }

    fun click(view: View) {
        // Each click moves the clock on by a second, so clicks in a row are a second apart for any
        // time-based guard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // performClick returns false when no click listener is set, so a view that ignores clicks
        // fails the test here.
        check(view.performClick()) { "nothing handled the click" }
        idle()
    }

    /**
     * Walks depth first in child order, and an invisible or gone group hides all of its children;
     * blank texts are dropped, so a visible row holding "A" and " " gives ["A"].
     */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
