/*
 * Runs the song-guessing screen: it plays each question's song, shows the four answer choices and
 * sends the picked answer to MainVM. Data flows through LiveData observers registered in getData.
 * A token triggers loading user info and a question, a question starts playback, and an answer
 * result loads the next question and user info again. The one MediaPlayer and the hidden flag are
 * shared by these observers, the answer clicks and the lifecycle callbacks. Playback pauses on
 * pause or hide and is released in onDestroy.
 */
package com.melvivia.music.guess.ui

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.cj.util.ClickUtil
import com.melvivia.library.base.fragment.LazyFragment
import com.melvivia.library.constant.BusMessage
import com.melvivia.library.image.GlideUtils
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.utils.LogUtil
import com.melvivia.library.utils.ToastUtils
import com.melvivia.music.guess.MainActivity2
import com.melvivia.music.guess.R
import com.melvivia.music.guess.database.MusicEntity
import com.melvivia.music.guess.vm.MainVM
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Arrays
import java.util.UUID

class MusicGuessFragment2 : LazyFragment(), AudioManager.OnAudioFocusChangeListener {


    /**
     * Shared by the question observer, the answer clicks and the lifecycle callbacks; it is null
     * after onDestroy, so the ?. calls then do nothing.
     */
    internal var player: MediaPlayer? = null
    private var mAudioFocusRequest: AudioFocusRequest? = null
    private var mAudioManager: AudioManager? = null
    /**
     * Holds the latest value from onHiddenChanged, so the prepared callback and onResume can skip
     * work while the tab is not shown.
     */
    private var hidden = false
    /**
     * Created once per fragment instance, on first use, by calling the default factory directly.
     */
    val vm by lazy {
        defaultViewModelProviderFactory.create(MainVM::class.java)
    }

    /**
     * Hiding gives up focus and pauses, but only if a song is playing; showing again fetches a
     * fresh question, and the song restarts from that question's prepared callback.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.i("fsdfasdfasdfas", hidden.toString())
        this.hidden = hidden
        if (hidden) {
            if (player != null) {
                if (player!!.isPlaying) {
                    abandonAudioFocus()
                    player?.pause()
                }
            }
        } else {
            showLoading()
            vm.getQuestion()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_guess2


    /**
     * Nothing is loaded until a token is emitted, either by deviceLogin below when none is stored
     * or by the view model otherwise.
     */
    override fun getData() {
        vm.token.observe(this, Observer { token ->
            vm.userInfo()
            vm.getQuestion()
        })
        vm.userInfo.observe(this, Observer { userInfo ->
            userInfo?.let {
                PreferenceWarp.gold = it.gold ?: 0
                requireView().findViewById<AppCompatTextView>(R.id.tv_all).text =
                    ((it.questionId ?: 1) - 1).toString()
                // The position shows the index plus one, except that index 5 shows "1": index 2
                // shows "3", and a null index shows "1".
                if (it.questionIndex != null && it.questionIndex!! == 5) {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_song_posi).text = "1"
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_song_posi).text =
                        ((it.questionIndex ?: 0) + 1).toString()
                }
                GlideUtils.loadheadImage(
                    requireContext(),
                    it.headImgUrl,
                    requireView().findViewById(R.id.iv_header)
                )
            }
        })
        vm.questionInfo.observe(this, Observer { info ->
            hideLoading()
            info?.let {
                // The player must be back in its idle state before setDataSource, or MediaPlayer
                // throws IllegalStateException.
                player?.reset()
                // If focus is refused, no song is loaded, but the answer texts below are still
                // filled in.
                if (requestAudioFocus()) {
                    player?.setDataSource(it.songUrl)
                    player?.prepareAsync()
                    // prepareAsync returns before the source is ready, so playback starts from the
                    // prepared callback, and only while the tab is shown and resumed.
                    player?.setOnPreparedListener {
                        hideLoading()
                        if (isResumed && !hidden) player!!.start()
                    }
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_answer_1).text = it.a
                requireView().findViewById<AppCompatTextView>(R.id.tv_answer_2).text = it.b
                requireView().findViewById<AppCompatTextView>(R.id.tv_answer_3).text = it.c
                requireView().findViewById<AppCompatTextView>(R.id.tv_answer_4).text = it.d
            }
        })
        vm.answerInfo.observe(this, Observer {
            it?.let { it1 ->
                if (it1.right != null && it1.right == 1) {
                    ToastUtils.showToast("恭喜你，猜对了")
                } else {
                    // Only a wrong answer calls setAnswerInterval.
                    vm.setAnswerInterval()
                    ToastUtils.showToast("好遗憾，猜错了,请继续")
                }
            }
            // Runs after every answer result, even a null one, so the next question and the
            // updated user info always follow an answer.
            vm.getQuestion()
            vm.userInfo()
        })
        if(PreferenceWarp.token == "") {
            vm.deviceLogin()
        }

        // Assumes the host is MainActivity2; any other host makes this cast throw.
        requireView().findViewById<RelativeLayout>(R.id.rl_icon).setOnClickListener {
            (activity as MainActivity2).setTabFragment(3)
        }
    }

    override fun initView() {
        // The id is generated only while none is stored, so it persists across launches.
        if(PreferenceWarp.uuid=="") {
            PreferenceWarp.uuid = UUID.randomUUID().toString()
        }
        initMediaPlayer()
        EventBus.getDefault().register(this)
        val rlArr = Arrays.asList(
            requireView().findViewById<RelativeLayout>(R.id.rl_a_1),
            requireView().findViewById(R.id.rl_a_2),
            requireView().findViewById(R.id.rl_a_3),
            requireView().findViewById(R.id.rl_a_4)
        )
        val tvArr = Arrays.asList(
            requireView().findViewById<AppCompatTextView>(R.id.tv_answer_1),
            requireView().findViewById(R.id.tv_answer_2),
            requireView().findViewById(R.id.tv_answer_3),
            requireView().findViewById(R.id.tv_answer_4)
        )
        // Both lists share the same order, so clicking box i sends the trimmed text of answer view
        // i.
        rlArr.forEachIndexed { indx, item ->
            item.setOnClickListener {
                // Clicks count only when ClickUtil.canClick() returns true.
                if (ClickUtil.canClick()) {
                    val answerString = tvArr[indx].text.toString()
                    vm.answerQuestion(answerString.trim())
                    // Stops the current song right away; the next one loads when the new question
                    // arrives.
                    player?.reset()
                }

            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when a token is stored and the tab is shown; before login, the token
        // observer does the first load.
        if (PreferenceWarp.token != "" && !hidden) {
            showLoading()
            vm.getQuestion()
            vm.userInfo()
        }
    }

    override fun onPause() {
        super.onPause()
        if (player != null) {
            if (player!!.isPlaying) {
                abandonAudioFocus()
                player?.pause()
            }
        }
    }

    /**
     * From API 26 (O), focus goes through a prebuilt AudioFocusRequest; older versions use the
     * stream-based call in requestAudioFocus.
     */
    private fun initMediaPlayer() {
        mAudioManager =
            requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            mAudioFocusRequest =
                    AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(audioAttributes)
                            .setOnAudioFocusChangeListener(this)
                            .build()
        }
        player = MediaPlayer()
        // Restarting on completion loops the same song until the next reset. A failed song is
        // handled here, so it does not reach the completion listener and start again.
        player!!.setOnCompletionListener {
            player!!.start()
        }
        player!!.setOnErrorListener { mp, what, extra ->
            return@setOnErrorListener true
        }
        player!!.setOnInfoListener { mp, what, extra ->
            return@setOnInfoListener true
        }
        // This local shadows the field and is used only for the volume check below.
        val mAudioManager = requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxvolime = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        LogUtil.i("ffdasfsdafaf", "maxvolime${maxvolime}   currentVolume: $currentVolume")
        // The integer division truncates: with a maximum of 15, the limit is 3, so volume 2 shows
        // the toast and 3 does not. When the maximum is below 5, the limit is 0, so only the zero
        // check can fire.
        if (currentVolume < maxvolime / 5 || currentVolume == 0) {
            ToastUtils.showToast("当前音量较低")
        }
    }

    /**
     * Focus changes are ignored; playback follows only the lifecycle and hide callbacks.
     */
    override fun onAudioFocusChange(focusChange: Int) {}

    /**
     * Returns true only when focus is granted; a missing manager or request gives null, which
     * counts as refused.
     */
    internal fun requestAudioFocus(): Boolean {
        val requestFocusResult: Int?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestFocusResult = mAudioFocusRequest?.let { mAudioManager?.requestAudioFocus(it) }
        } else {
            requestFocusResult = mAudioManager?.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
        return requestFocusResult != null && requestFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * Uses the same API branch as requestAudioFocus, so focus is given back through the matching
     * call.
     */
    private fun abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioFocusRequest?.let { mAudioManager?.abandonAudioFocusRequest(it) }
        } else {
            mAudioManager?.abandonAudioFocus(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(message: BusMessage) {
        // 2: user info changed, reload it
        if (message.what == 2) {
            vm.userInfo()
        }
    }

    /**
     * Focus is abandoned and the player released before the field is cleared, so no later callback
     * can use a released player.
     */
    override fun onDestroy() {
        super.onDestroy()
        abandonAudioFocus()
        player?.reset()
        player?.release()
        player = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    interface OnStateChangeListenr {

        fun onPlay(item: MusicEntity)

        fun onPause()

        fun onPlayProgressChange(played: Long, duration: Long)
    }
}
