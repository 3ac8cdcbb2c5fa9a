/*
 * Plays the guessing page of MainActivity through the newcomer gift, a five-question round and its
 * reward dialog, and checks when a full-screen video ad is held. Further tests cover a gift claim
 * that fails because the server is down, wrong answers without consent, and RewardDF2 on its own.
 * Each page test stops and starts GameServer first, and expects the questions to begin at Song 1
 * A. The class itself subscribes to EventBus for the RewardDF2 test and collects the message codes
 * in posted.
 */
package com.melvivia.music.guess

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.melvivia.library.constant.BusMessage
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.music.guess.ui.MusicGuessFragment
import com.melvivia.music.guess.ui.RewardDF2
import com.melvivia.stubserver.GameServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Guess the song with rewards on MainActivity (opened when the server enables the question ad), and RewardDF2. */
class RewardGuessTest : AppTestBase() {

    /**
     * Filled by onBus only after a test registers this instance, which only the RewardDF2 test
     * does.
     */
    private val posted = mutableListOf<Int>()

    /**
     * EventBus calls this for every BusMessage posted while the instance is registered.
     */
    @Subscribe
    fun onBus(message: BusMessage) {
        posted += message.what
    }

    @Test
    fun newcomerGiftRoundRewardAndVideos() {
        GameServer.stop()
        GameServer.start()
        PreferenceWarp.yinsi = true
        val main = follow(launch()) as MainActivity
        val fm = main.supportFragmentManager
        val page = fm.findFragmentByTag("fragment_1") as MusicGuessFragment
        fun text(id: Int) = page.requireView().findViewById<TextView>(id).text.toString()
        fun dialog(tag: String) = fm.findFragmentByTag(tag) as DialogFragment?

        waitUntil("the newcomer dialog") { dialog("loginDF") != null && text(R.id.tv_answer_1) == "Song 1 A" }
        // The red-pack figure is gold divided by 100, so a gold of 0 shows 0.0.
        assertEquals(listOf("0", "0.0"), listOf(text(R.id.tv_dimaond), text(R.id.tv_redpack)))
        // A second user info while the dialog shows (BusMessage 2 asks for one) keeps the one dialog.
        var infos = 0
        // observeForever delivers the value already held at once, so the count starts at 1 and the
        // posted message has to bring it to 2.
        page.vm.userInfo.observeForever { infos++ }
        EventBus.getDefault().post(BusMessage(2))
        waitUntil("the second user info") { infos == 2 }
        click(dialog("loginDF")!!.requireView().findViewById(R.id.tv_login))
        waitUntil("the claimed gold") { text(R.id.tv_dimaond) == "6600" }
        // 6600 gold divided by 100 shows 66.0.
        assertEquals("66.0", text(R.id.tv_redpack))
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        assertNull(dialog("loginDF"))

        // The stand-in marks the 1st, 3rd and 5th answers right; a wrong one plays a video, then moves on.
        for (i in 1..5) {
            click(page.requireView().findViewById(R.id.rl_a_1))
            waitUntil("question ${i + 1}") { text(R.id.tv_all) == "$i" && text(R.id.tv_answer_1) == "Song ${i + 1} A" }
            // After one right answer no video has been loaded yet.
            if (i == 1) assertNull(page.mttFullVideoAd)
            // The round position is i + 1 with 5 − i answers left: after answer 2 that is 3 and 3;
            // after the fifth the round starts over at 1 with 5 left.
            assertEquals(if (i < 5) listOf("${i + 1}", "${5 - i}") else listOf("1", "5"),
                listOf(text(R.id.tv_song_posi), text(R.id.tv_surplus)))
        }
        assertNotNull(page.mttFullVideoAd)
        assertNull(dialog("loginDF"))

        waitUntil("the round reward") { dialog("rewardDf") != null }
        val reward = dialog("rewardDf")!!.requireView()
        fun rewardText(id: Int) = reward.findViewById<TextView>(id).text.toString()
        var video = page.mttFullVideoAd
        click(reward.findViewById(R.id.iv_open))
        waitUntil("the reward amount") { reward.findViewById<View>(R.id.tv_1).visibility == View.VISIBLE }
        // The gift's 66.00 plus this 1.00 gives the 67.00 balance shown below.
        assertEquals("1.00元已经放入您的账户", rewardText(R.id.tv_1))
        assertEquals("当前余额：67.00元", rewardText(R.id.tv_2))
        // Opening the reward must leave a different ad object, compared by identity, in place of
        // the old one.
        assertNotSame(video, page.mttFullVideoAd)
        video = page.mttFullVideoAd

        // The gift's earlier 领取成功 toast is cleared, so only a new toast can end the wait below.
        ShadowToast.reset()
        click(reward.findViewById(R.id.tv_3))
        waitUntil("the second reward") { ShadowToast.getTextOfLatestToast() == "领取成功" }
        assertNull(dialog("rewardDf"))
        assertNotSame(video, page.mttFullVideoAd)
    }

    @Test
    fun failedClaimClosesTheLoading() {
        GameServer.stop()
        GameServer.start()
        PreferenceWarp.yinsi = true
        // MainActivity is built directly, so the splash screen and its consent step are skipped.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var login: DialogFragment? = null
        val page = main.supportFragmentManager.findFragmentByTag("fragment_1") as MusicGuessFragment
        // The login dialog is captured inside the wait, at the moment it first appears.
        waitUntil("the newcomer dialog and a question") {
            page.requireView().findViewById<TextView>(R.id.tv_answer_1).text.isNotEmpty() &&
                (main.supportFragmentManager.findFragmentByTag("loginDF") as DialogFragment?)?.also { login = it } != null
        }
        // With the server down, the claim below has to fail.
        GameServer.stop()
        try {
            click(login!!.requireView().findViewById(R.id.tv_login))
            waitUntil("the dialog closed") { !login!!.isAdded }
        } finally {
            // GameServer is restarted even if the wait fails, so the tests after this one still
            // have a server.
            GameServer.start()
        }
        // getLatestDialog is the last Dialog shown; after the failed claim it must no longer be
        // showing.
        assertFalse("the loading stays", ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun wrongAnswerWithoutConsentMovesOnWithoutAd() {
        GameServer.stop()
        GameServer.start()
        // Question ads are switched on but yinsi is not set, so a wrong answer must still load no
        // video.
        PreferenceWarp.questionADshow = true
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = main.supportFragmentManager.findFragmentByTag("fragment_1") as MusicGuessFragment
        fun first() = page.requireView().findViewById<TextView>(R.id.tv_answer_1).text.toString()
        // Answers 1 and 2 are both the first choice; the second one is wrong and moves on to
        // question 3.
        for (i in 1..2) {
            waitUntil("question $i") { first() == "Song $i A" }
            click(page.requireView().findViewById(R.id.rl_a_1))
        }
        waitUntil("question 3") { first() == "Song 3 A" }
        assertNull(page.mttFullVideoAd)
    }

    @Test
    fun rewardDF2RewardsAndAsksForAnotherVideo() {
        // A bare AppCompatActivity hosts the dialog, so RewardDF2 is tested without the guessing
        // page.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = RewardDF2()
        dialog.show(host.supportFragmentManager, "rewardDf2")
        idle()
        // Registered after show and idle, so posted holds only what the tap sends.
        EventBus.getDefault().register(this)
        click(dialog.requireView().findViewById(R.id.tv_3))
        // The tap on tv_3 posts exactly one BusMessage, with what = 3.
        assertEquals(listOf(3), posted)

        dialog.reward()
        // reward() ends by removing the dialog and toasting 领取成功.
        waitUntil("the reward") { !dialog.isAdded }
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
    }
}
