/*
 * Follows SplashActivity from a launch: the consent dialog tagged "xieyiDf" on a first start, its
 * two links, agree and decline, and later starts where PreferenceWarp already holds consent. The
 * outcome is read from the activity the splash starts next, the six ad values it stores, and
 * whether splash_container holds text children. Later-start tests set yinsi before launching; the
 * failing-settings test stops GameServer and starts it again in finally, so the tests that follow
 * have a server.
 */
package com.melvivia.music.guess

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.music.guess.database.DbManager
import com.melvivia.music.guess.ui.FullScreenVideoActivity
import com.melvivia.music.guess.ui.WebViewActivity
import com.melvivia.stubserver.GameServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LaunchTest : AppTestBase() {

    /**
     * Null when the splash shows no consent dialog, which the later-start test checks.
     */
    private fun consent(splash: Activity) =
        (splash as AppCompatActivity).supportFragmentManager.findFragmentByTag("xieyiDf") as DialogFragment?

    private fun next(from: Activity) = started(from).component!!.className

    /**
     * Three ID-and-flag pairs in one list, so each test compares them with a single assertEquals.
     */
    private fun adValues() = with(PreferenceWarp) {
        listOf(kaipingADID, kaipingADshow, questionADID, questionADshow, chapinADID, chapinShow)
    }

    /**
     * One boolean per child, true for a TextView: listOf(true) means one text child, and
     * listOf(false) means one child of another kind.
     */
    private fun splashViews(splash: Activity) = splash.findViewById<ViewGroup>(R.id.splash_container).let { c ->
        (0 until c.childCount).map { c.getChildAt(it) is TextView }
    }

    @Test
    fun firstStartShowsConsentWithLinksAndAgreeOpensMain() {
        val splash = launch()
        val df = consent(splash)!!
        // Back is sent to the dialog itself, and the dialog stays showing.
        df.dialog!!.onBackPressed()
        idle()
        assertTrue("Back does not close the consent", df.dialog!!.isShowing)

        val tv = df.requireView().findViewById<TextView>(R.id.tv_xieyi)
        val text = tv.text as Spanned
        // Each clickable span is clicked in turn; the map pairs the span's text with the URL the
        // opened WebViewActivity loaded.
        val loaded = text.getSpans(0, text.length, ClickableSpan::class.java).associate { span ->
            span.onClick(tv)
            val web = follow(splash) as WebViewActivity
            // The page's WebView is the first child of ll_container.
            val page = web.findViewById<LinearLayout>(R.id.ll_container).getChildAt(0) as WebView
            text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString() to shadowOf(page).lastLoadedUrl
        }
        assertEquals("file:///android_asset/fuwu.html", loaded["《用户服务协议》"])
        assertTrue(loaded["《隐私政策》"]!!.startsWith("https://"))
        // Opening the links does not store consent.
        assertFalse(PreferenceWarp.yinsi)

        click(df.requireView().findViewById(R.id.tv_agree))
        assertTrue(PreferenceWarp.yinsi)
        assertFalse(df.isAdded)
        // knowDao is non-null only after the database has been opened.
        assertNotNull("DbInitializer opened the database", DbManager.getInstance(app).knowDao)
        assertEquals(MainActivity::class.java.name, next(splash))
        assertEquals(listOf("900000001", true, "900000002", true, "900000003", true), adValues())
        // The first start after consent skips the splash ad.
        assertEquals(listOf(true), splashViews(splash))
    }

    @Test
    fun consentSurvivesRecreationAndAgreeStillOpensMain() {
        // Built from the launcher intent so recreate() can rebuild the activity; the
        // FragmentManager restores the dialog, and agree on the restored copy still starts
        // MainActivity.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        splash.recreate()
        idle()
        click(consent(splash.get())!!.requireView().findViewById(R.id.tv_agree))
        assertEquals(MainActivity::class.java.name, next(splash.get()))
    }

    @Test
    fun firstStartDeclineOpensMain2WithoutConsent() {
        val splash = launch()
        click(consent(splash)!!.requireView().findViewById(R.id.tv_cancel))
        assertEquals(MainActivity2::class.java.name, next(splash))
        assertTrue(splash.isFinishing)
        assertFalse(PreferenceWarp.yinsi)
        // Without consent the database is never opened.
        assertNull(DbManager.getInstance(app).knowDao)
    }

    @Test
    fun laterStartStoresAdValuesAndShowsSplashAdThenMain() {
        PreferenceWarp.yinsi = true
        // onCreate runs again with yinsi already true, as it would at a new process start.
        app.onCreate() // the process starts with consent stored
        assertNotNull(DbManager.getInstance(app).knowDao)
        val splash = launch()
        assertNull(consent(splash))
        assertEquals(MainActivity::class.java.name, next(splash))
        assertEquals(listOf("900000001", true, "900000002", true, "900000003", true), adValues())
        assertEquals("the blank ad view alone", listOf(false), splashViews(splash))
    }

    @Test
    fun laterStartFailedSettingsResetsAdValuesAndOpensMain2() {
        PreferenceWarp.yinsi = true
        with(PreferenceWarp) {
            // Non-default values, so the reset to "0" and false below is visible.
            kaipingADID = "1"; kaipingADshow = true; questionADID = "2"; questionADshow = true
            chapinADID = "3"; chapinShow = true
        }
        // With the server stopped, the settings request fails.
        GameServer.stop()
        try {
            val splash = launch()
            assertEquals(MainActivity2::class.java.name, next(splash))
            assertEquals(listOf(true), splashViews(splash))
        } finally {
            GameServer.start()
        }
        // The failed request overwrote all six stored values.
        assertEquals(listOf("0", false, "0", false, "0", false), adValues())
    }

    @Test
    fun fullScreenVideoShowsSplashLayout() {
        // Built with no intent; the layout is enough for the check.
        val video = Robolectric.buildActivity(FullScreenVideoActivity::class.java).setup().get()
        assertNotNull(video.findViewById<View>(R.id.splash_container))
    }
}
