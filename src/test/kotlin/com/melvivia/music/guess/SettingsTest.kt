/*
 * Walks the "me" tab of MainActivity2, which is reached by declining consent on the splash screen.
 * It covers About with its version and update check, the privacy and service pages loaded in a
 * WebView, copying the site link to the clipboard, and the feedback form with its counter and its
 * check for empty input. Each screen is taken with follow(main) right after the click that opens
 * it.
 */
package com.melvivia.music.guess

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.melvivia.music.guess.ui.AboutUsActivity
import com.melvivia.music.guess.ui.MineFankuiActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SettingsTest : AppTestBase() {

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * The page's WebView is taken to be the last child of ll_container, and its shadow reports the
     * URL last passed to it for loading.
     */
    private fun loadedUrl(page: android.app.Activity): String {
        val container = page.findViewById<LinearLayout>(R.id.ll_container)
        return shadowOf(container.getChildAt(container.childCount - 1) as WebView).lastLoadedUrl
    }

    @Test
    fun meTabOpensAboutAgreementsCopiesTheLinkAndTakesFeedback() {
        // Declining consent leads to MainActivity2, whose tab 4 is WodeFragment.
        val splash = launch() as AppCompatActivity
        val consent = splash.supportFragmentManager.findFragmentByTag("xieyiDf") as DialogFragment
        click(consent.requireView().findViewById(R.id.tv_cancel))
        val main = follow(splash) as MainActivity2
        click(main.findViewById(R.id.tab_4))
        val me = main.supportFragmentManager.findFragmentByTag("fragment_4")!!.requireView()
        assertEquals("我的", text(me, R.id.tv_title))

        click(me.findViewById(R.id.tv_aboutus))
        val about = follow(main) as AboutUsActivity
        assertEquals("当前版本1.0.0", text(about.window.decorView, R.id.tv_version))
        click(about.findViewById(R.id.tv_apply))
        assertEquals("当前已经是最新版本了", ShadowToast.getTextOfLatestToast())

        click(me.findViewById(R.id.tv_yinsi))
        // The privacy page loads from the web, while the service page below loads from the app's
        // assets.
        assertEquals("https://www.maker.example/song.html", loadedUrl(follow(main)))
        click(me.findViewById(R.id.tv_xieyi))
        assertEquals("file:///android_asset/fuwu.html", loadedUrl(follow(main)))

        click(me.findViewById(R.id.tv_copy_link))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://www.maker.example/", clipboard.primaryClip!!.getItemAt(0).text.toString())

        click(me.findViewById(R.id.tv_fankui))
        val feedback = follow(main) as MineFankuiActivity
        val input = feedback.findViewById<EditText>(R.id.et_content)
        input.setText("  好听的歌  ")
        // The counter counts the trimmed text: "  好听的歌  " is 4 characters once the spaces go, not
        // 8, out of 500.
        assertEquals("4/500", text(feedback.window.decorView, R.id.tv_content_num))
        input.setText("   ")
        click(feedback.findViewById(R.id.tv_apply))
        assertEquals("请填写相关反馈意见", ShadowToast.getTextOfLatestToast())
        // Input of only spaces counts as empty: the tap toasts and the form stays open.
        assertFalse(feedback.isFinishing)
        input.setText("好听")
        click(feedback.findViewById(R.id.tv_apply))
        assertEquals("提交成功，感谢您的反馈意见。", ShadowToast.getTextOfLatestToast())
        // Real text is accepted, and the form closes after its toast.
        assertTrue(feedback.isFinishing)
    }
}
