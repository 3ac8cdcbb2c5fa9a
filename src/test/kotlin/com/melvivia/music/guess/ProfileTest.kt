/*
 * Covers the profile tab of MainActivity: the nickname, gold, money and avatar from the user info,
 * a balance that refreshes when the tab is shown again, and the links to settings and withdrawal.
 * It also checks the withdrawal screen, which opens a chat link only from 10000 gold. Both tests
 * reach the tab through profile(), which sets consent, opens tab 4 and waits for the nickname.
 * Gold is changed straight through RetrofitClient.api, and the withdraw test stops and starts
 * GameServer both before its work and in a finally block.
 */
package com.melvivia.music.guess

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.network.RetrofitClient
import com.melvivia.library.network.intcepter.RequestParse
import com.melvivia.music.guess.ui.SettingActivity
import com.melvivia.music.guess.ui.TixianActivity
import com.melvivia.stubserver.GameServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ProfileTest : AppTestBase() {

    /**
     * A body holding only the token, built the same way the app's own calls are.
     */
    private fun body() = RequestParse.commonParse(hashMapOf("token" to PreferenceWarp.token))

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** A later start reaches MainActivity (the stand-in enables the question-page ad); then its tab 4. */
    private fun profile(): Pair<AppCompatActivity, View> {
        // With yinsi already true, the screen that follows launch() is taken as MainActivity.
        PreferenceWarp.yinsi = true
        val main = follow(launch()) as MainActivity
        click(main.findViewById(R.id.tab_4))
        val view = main.supportFragmentManager.findFragmentByTag("fragment_4")!!.requireView()
        // The user info arrives asynchronously, so the nickname is awaited before anything is
        // read.
        waitUntil("user info") { text(view, R.id.tv_nickname) == "Player" }
        return main to view
    }

    @Test
    fun profileShowsBalanceFollowsItAndOpensSettingsAndWithdraw() {
        val (main, view) = profile()
        // The expected gold is read from the same API rather than fixed, so the check holds for
        // any starting balance.
        val gold = runBlocking { RetrofitClient.api.getUserInfo(body()).data!!.gold!! }
        assertEquals("$gold", text(view, R.id.tv_gold))
        val avatar = view.findViewById<View>(R.id.iv_header).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        // The view tag under Glide's custom-view-target id holds the load request; its private
        // model field, read through reflection, is the URL being loaded.
        assertEquals("${serverUrl}head.png", avatar.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(avatar))

        click(main.findViewById(R.id.tab_1))
        runBlocking { RetrofitClient.api.addGold(body()) }
        click(main.findViewById(R.id.tab_4))
        // Gold is added while another tab shows, and only showing tab 4 again can bring the new
        // value.
        waitUntil("the balance shown again") { text(view, R.id.tv_gold) == "${gold + 100}" }
        // Money is gold divided by 100 as a Double, so 6700 gold shows ≈ 67.0元, with one decimal
        // place for a whole number.
        assertEquals("≈ ${(gold + 100) / 100.0}元", text(view, R.id.tv_money))
        assertEquals("¥ ${(gold + 100) / 100.0}", text(view, R.id.tv_withdraw_money))

        click(view.findViewById(R.id.ll_setting))
        val settings = follow(main) as SettingActivity
        assertEquals("设置", text(settings.window.decorView, R.id.tv_title))
        click(view.findViewById(R.id.ll_tixian))
        assertEquals(TixianActivity::class.java, follow(main).javaClass)
    }

    @Test
    fun withdrawOpensTheChatFrom10000GoldElseToasts() {
        GameServer.stop()
        GameServer.start()
        try {
            // The balance this builds, 9900 as awaited below, is 100 short of the 10000 that opens
            // the chat.
            runBlocking { RetrofitClient.api.awardFirst(body()); repeat(33) { RetrofitClient.api.addGold(body()) } }
            val (main, profile) = profile()
            // The screen is opened anew on each call, so the second opening reads the raised
            // balance.
            fun withdraw(): Activity {
                click(profile.findViewById(R.id.ll_tixian))
                return follow(main)
            }
            var tixian = withdraw()
            var view = tixian.window.decorView
            waitUntil("the balance") { text(view, R.id.tv_gold) == "9900" }
            assertEquals("≈ 99.0元", text(view, R.id.tv_money))
            val grid = view.findViewById<RecyclerView>(R.id.rv)
            assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
            assertEquals(listOf("100元", "200元", "300元", "400元", "500元", "600元"), texts(grid))
            click(view.findViewById(R.id.tv_tixian))
            assertEquals("您的可提现金额不足100元", ShadowToast.getTextOfLatestToast())
            // At 9900 the tap only toasts and starts no activity.
            assertNull(shadowOf(tixian).nextStartedActivity)

            // One more 100 reaches exactly 10000.
            runBlocking { RetrofitClient.api.addGold(body()) }
            tixian = withdraw()
            view = tixian.window.decorView
            waitUntil("the new balance") { text(view, R.id.tv_gold) == "10000" }
            click(view.findViewById(R.id.tv_tixian))
            val chat = shadowOf(tixian).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, chat.action)
            // The chat is opened as a VIEW intent whose data is this link.
            assertEquals(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1"), chat.data)
        } finally {
            // Runs even when an assertion fails, so the next test finds GameServer running.
            GameServer.stop()
            GameServer.start()
        }
    }
}
