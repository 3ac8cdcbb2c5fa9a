/*
 * Runs a song-guessing quiz screen. It plays each question's song on one reused MediaPlayer, fills
 * four answer boxes, and sends the tapped answer to MainVM. LiveData observers for token,
 * userInfo, questionInfo and answerInfo update the screen, and each answer result leads to fresh
 * user info and the next question, sometimes after a full-screen video ad. The videoType field
 * connects an answer, EventBus message or finished round to the ad's close handler, which then
 * either loads the next question or passes a reward type to RewardDF. Audio focus is requested
 * before each song loads and abandoned on pause, hide and destroy.
 */
package com.melvivia.music.guess.ui

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.text.TextUtils
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.cj.util.ClickUtil
import com.melvivia.library.base.fragment.LazyFragment
import com.melvivia.library.constant.BusMessage
import com.melvivia.library.image.GlideUtils
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.network.VO.AnswerQuestion
import com.melvivia.library.network.VO.QuestionInfo
import com.melvivia.library.network.VO.UserInfo
import com.melvivia.library.utils.LogUtil
import com.melvivia.library.utils.ToastUtils
import com.melvivia.library.view.CircleImageView
import com.melvivia.music.guess.MainActivity
import com.melvivia.music.guess.R
import com.melvivia.music.guess.config.TTAdManagerHolder
import com.melvivia.music.guess.database.MusicEntity
import com.melvivia.music.guess.music.RotateAnimator
import com.melvivia.music.guess.vm.MainVM
import com.umeng.commonsdk.UMConfigure

import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicGuessFragment : LazyFragment(), AudioManager.OnAudioFocusChangeListener {

    /**
     * One player serves every question: reset clears it before each new data source, and onDestroy
     * releases it and sets it to null so the null-safe calls elsewhere then do nothing.
     */
    var player: MediaPlayer? = null
    private var rotateAnimator: RotateAnimator? = null
    /**
     * Holds the last onHiddenChanged value. onResume and the prepared listener read it so that a
     * hidden tab neither fetches a question nor starts playback.
     */
    private var hidden = false
    private var mAudioManager: AudioManager? = null
    private var mAudioFocusRequest: AudioFocusRequest? = null
    private var mTTAdNative: TTAdNative? = null
    /**
     * Set from the activity intent's is_express extra by getExtraInfo, and read by loadAd to
     * choose which AdSlot variant to build.
     */
    private var mIsExpress = false
    /**
     * The ad code id that loadAd uses. getExtraInfo replaces it with the intent's vertical_rit
     * extra when that is non-empty, otherwise with PreferenceWarp.questionADID unless that equals
     * "0".
     */
    private var mVerticalCodeId = "YOUR_VERTICAL_CODE_ID"
    var mIsLoaded = false
    var mttFullVideoAd: TTFullScreenVideoAd? = null
    /**
     * Records what the next ad follows. 0 (a wrong answer) makes onAdClose load the next question.
     * 1 (a finished round or message 5) and 2 (message 3) are passed to rewardDF.reward instead.
     */
    var videoType = 0;
    /**
     * Lazy, so one dialog instance is kept and its isAdded and isVisible checks can stop a second
     * show.
     */
    val rewardDF by lazy{
        RewardDF()
    }
    val loginDF by lazy{
        LoginDF()
    }
    /**
     * Lazy, so the factory's create runs once per fragment instance and every observer and click
     * handler shares the same MainVM.
     */
    val vm by lazy {
        defaultViewModelProviderFactory.create(MainVM::class.java)
    }

    /**
     * Hiding pauses the song and releases focus only if it is playing. Showing fetches a new
     * question, and that question's observer loads and starts the song.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.i("Test", hidden.toString() + "")
        this.hidden = hidden
        if (hidden) {
            if (player != null && player!!.isPlaying) {
                abandonAudioFocus()
                player?.pause()
            }
        } else {
            showLoading()
            vm.getQuestion()
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips the fetch without a token, because getData's deviceLogin and token observer handle
        // that case. It also skips while the tab is hidden, because onHiddenChanged refreshes when
        // the tab is shown.
        if (PreferenceWarp.token != "" && !hidden) {
            showLoading()
            vm.getQuestion()
            vm.userInfo()
        }
    }

    override fun onPause() {
        super.onPause()
        if (player != null && player!!.isPlaying) {
            abandonAudioFocus()
            player?.pause()
        }
    }

    interface OnStateChangeListenr {
        fun onPlayProgressChange(
            played: Long, duration: Long
        )

        fun onPlay(item: MusicEntity)
        fun onPause()
    }

    override fun getData() {
        // The ad loader is created only once PreferenceWarp.yinsi is set. Without it mTTAdNative
        // stays null, and every ad branch falls back to loading the next question directly.
        if (PreferenceWarp.yinsi) {
            initAdMehtod()
        }
        // Any new token, such as the one from deviceLogin, starts loading user info and a
        // question.
        vm.token.observe(this, object : Observer<String> {
            override fun onChanged(s: String?) {
                vm.userInfo()
                vm.getQuestion()
            }
        })

        // Fills the header from user info: gold in tv_dimaond, gold divided by 100 in tv_redpack
        // (6600 shows 66.0), and questionId minus 1 in tv_all (questionId 8 shows 7, and null
        // shows 0).
        vm.userInfo.observe(this, object : Observer<UserInfo> {
            override fun onChanged(info: UserInfo?) {
                info?.run {
                    PreferenceWarp.gold = gold ?: 0
                    requireView().findViewById<AppCompatTextView>(R.id.tv_dimaond).text =
                        gold.toString()
                    requireView().findViewById<AppCompatTextView>(R.id.tv_redpack).text =
                        ((gold ?: 0) / 100.toDouble()).toString()
                    requireView().findViewById<AppCompatTextView>(R.id.tv_all).text =
                        ((questionId ?: 1) - 1).toString()
                    // questionIndex counts the songs answered in a round of five. Index 2 shows
                    // song 3 with 3 left, and null counts as 0, showing 1 and 5. Index 5 ends the
                    // round, so the counters go back to 1 and 5.
                    if (questionIndex != 5) {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_song_posi).text =
                            ((questionIndex ?: 0) + 1).toString()
                        requireView().findViewById<AppCompatTextView>(R.id.tv_surplus).text =
                            (5 - (questionIndex ?: 0)).toString()
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_song_posi).text = "1"
                        requireView().findViewById<AppCompatTextView>(R.id.tv_surplus).text = "5"
                    }
                    if (questionIndex != 5) {
                        // The login dialog is shown only when the round is unfinished and gold is
                        // below 6600, and not again while it shows. A null gold counts as 0.
                        if ((gold ?: 0) < 6600 && !loginDF.isAdded) {
                            loginDF.show(requireActivity().supportFragmentManager, "loginDF")
                        }
                    } else {
                        // With videoType 1, closing the next ad passes reward type 1 to rewardDF.
                        videoType = 1
                        if (!rewardDF.isAdded) rewardDF.show(requireActivity().supportFragmentManager, "rewardDf")
                    }
                    GlideUtils.loadheadImage(
                        requireContext(), headImgUrl,
                        requireView().findViewById<CircleImageView>(R.id.iv_header)
                    )
                    // The bar's secondary progress follows the answered count, with null shown as
                    // 0.
                    requireView().findViewById<ProgressBar>(R.id.probar).secondaryProgress =
                        questionIndex ?: 0
                }
            }
        })

        vm.questionInfo.observe(this, object : Observer<QuestionInfo> {
            override fun onChanged(info: QuestionInfo?) {
                // Loading is hidden before the null check, so a failed question load also clears
                // the spinner and leaves the previous answer texts in place.
                hideLoading()
                info?.run {
                    // MediaPlayer only accepts setDataSource from the idle state, so reset must
                    // come first. It also stops the song that is already playing.
                    player?.reset()

                    // If focus is denied, the song is not loaded, but the answer texts below still
                    // change to the new question.
                    if (requestAudioFocus()) {
                        player?.setDataSource(songUrl)
                        player?.prepareAsync()
                        // Playback starts only while the tab is shown and resumed.
                        player?.setOnPreparedListener(MediaPlayer.OnPreparedListener {
                            if (isResumed && !hidden) player!!.start()
                        })
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.tv_answer_1).text = a
                    requireView().findViewById<AppCompatTextView>(R.id.tv_answer_2).text = b
                    requireView().findViewById<AppCompatTextView>(R.id.tv_answer_3).text = c
                    requireView().findViewById<AppCompatTextView>(R.id.tv_answer_4).text = d
                }

                if (info == null) {
                    hideLoading()
                }
            }
        })

        // Any answer result ends with user info and a new question, either directly or once the ad
        // path finishes.
        vm.answerInfo.observe(this, object : Observer<AnswerQuestion> {
            override fun onChanged(question: AnswerQuestion?) {
                question?.run {
                    // right == 1 is a correct guess, so gold and the next question are refreshed.
                    // A wrong guess may show an ad first, and the next question then comes from
                    // onAdClose, or from onError when no ad loads.
                    when (right) {
                        1 -> {
                            ToastUtils.showToast("恭喜你，猜对了")
                            vm.userInfo()
                            vm.getQuestion()
                        }
                        else -> {
                            videoType = 0
                            ToastUtils.showToast("好遗憾，猜错了")
                            if (PreferenceWarp.questionADshow && mTTAdNative != null) {
                                addAds()
                            } else {
                                vm.getQuestion()
                            }
                        }
                    }
                }
                // A null answer result still moves on to the next question, so a failed submit
                // does not leave the player reset with nothing loaded.
                question ?: vm.getQuestion()

            }
        })
        // Without a stored token, device login runs, and its token observer then loads the first
        // data.
        if (PreferenceWarp.token == "") {
            vm.deviceLogin()
        }
    }

    override fun initView() {
        // The device id is created once and kept in PreferenceWarp. With yinsi set it comes from
        // UMConfigure, and without yinsi, or when that call returns null, it is a random UUID.
        if (PreferenceWarp.uuid == "") {
            var uuid = if (PreferenceWarp.yinsi) {
                UMConfigure.getUMIDString(requireContext())
            } else {
                UUID.randomUUID().toString()
            }
            if (uuid == null) {
                uuid = UUID.randomUUID().toString()
            }
            uuid?.run {
                PreferenceWarp.uuid = this
            }
        }

        initMediaPlayer()
        EventBus.getDefault().register(this)
        // Answer boxes and text views are paired by list position, so box index 2 submits the text
        // of tv_answer_3.
        val rl = listOf(
            requireView().findViewById<RelativeLayout>(R.id.rl_a_1),
            requireView().findViewById<RelativeLayout>(R.id.rl_a_2),
            requireView().findViewById<RelativeLayout>(R.id.rl_a_3),
            requireView().findViewById<RelativeLayout>(R.id.rl_a_4)
        )
        val tv = listOf(
            requireView().findViewById<AppCompatTextView>(R.id.tv_answer_1),
            requireView().findViewById<AppCompatTextView>(R.id.tv_answer_2),
            requireView().findViewById<AppCompatTextView>(R.id.tv_answer_3),
            requireView().findViewById<AppCompatTextView>(R.id.tv_answer_4)
        )
        rl.forEachIndexed { index, view ->
            view.setOnClickListener {
                // ClickUtil.canClick filters repeated taps. The trimmed option text is the
                // submitted answer, and the reset stops the song at once while the answer is
                // checked.
                if (ClickUtil.canClick()) {
                    val answer = tv[index].text.toString()
                    vm.answerQuestion(answer.trim())
                    player?.reset()
                }
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_icon).setOnClickListener {
            // The cast assumes the hosting activity is MainActivity, and tab index 3 is opened on
            // the header icon tap.
            val main = activity as MainActivity
            main.setTabFragment(3)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_guess
    }

    //初始化音频焦点请求和播放器
    private fun initMediaPlayer() {
        // On API 26 and later, focus goes through an AudioFocusRequest built once here with media
        // usage and music content attributes. Older versions use the stream-based calls in
        // requestAudioFocus and abandonAudioFocus.
        mAudioManager = requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建AudioFocusRequest
            val audioAttributes: AudioAttributes =
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(
                    AudioAttributes.CONTENT_TYPE_MUSIC
                ).build()
            mAudioFocusRequest =
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(
                    audioAttributes
                ).setOnAudioFocusChangeListener(this).build()
        }
        //mediaPlayer相关
        player = MediaPlayer()
        // Restarting on completion loops the song until reset is called on an answer click or a
        // new question. A failed song is handled here, so it does not reach the completion
        // listener and start again.
        player!!.setOnCompletionListener { player!!.start() }
        player!!.setOnErrorListener { mp, what, extra -> true }
        // Info events are consumed without any action.
        player!!.setOnInfoListener { mp, what, extra -> true }

    }

    fun requestAudioFocus(): Boolean {
        // Starts as null, so the method returns false when the audio manager or the focus request
        // is missing, and true only for AUDIOFOCUS_REQUEST_GRANTED.
        var result: Int? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioFocusRequest?.run {
                mAudioManager?.run {
                    result = requestAudioFocus(mAudioFocusRequest!!)
                }
            }
        } else {
            mAudioManager?.run {
                result = requestAudioFocus(
                    this@MusicGuessFragment,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
                )
            }
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun abandonAudioFocus() {
        // Releases focus in the same way requestAudioFocus obtained it for this API level, and
        // does nothing when the manager or request is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioFocusRequest?.run {
                if (mAudioManager != null) mAudioManager!!.abandonAudioFocusRequest(
                    mAudioFocusRequest!!
                )
            }
        } else {
            if (mAudioManager != null) mAudioManager!!.abandonAudioFocus(this)
        }
    }

    /**
     * 初始化广告请求对象
     */
    private fun initAdMehtod() {
        //获取TTAdManager
        val ttAdManager = TTAdManagerHolder.get()
        //申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(requireActivity())
        //创建TTAdNative对象，用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(requireActivity())
    }

    /**
     * Rereads the code id and express flag before every ad, so intent or preference changes apply
     * to the next load.
     */
    private fun addAds() {
        //读取广告参数
        getExtraInfo()
        loadAd(mVerticalCodeId) //传入广告id，进行加载

    }

    /**
     * 获取传递过来的信息
     */
    private fun getExtraInfo() {
        // The vertical_rit extra takes priority over the stored questionADID, and a stored "0"
        // leaves the previous id in place.
        val intent = requireActivity().intent
        //产品代码位
        val verticalCodeId = intent.getStringExtra("vertical_rit")

        if (!TextUtils.isEmpty(verticalCodeId)) {
            mVerticalCodeId = verticalCodeId!!
        } else if (PreferenceWarp.questionADID != "0") {
            mVerticalCodeId = PreferenceWarp.questionADID
        }
        //是否是模版渲染
        mIsExpress = requireActivity().intent.getBooleanExtra("is_express", false)
    }

    private fun loadAd(codeId: String) {
        //创建广告请求参数AdSlot
        var adSlot: AdSlot
        // Only the non-express slot gives an accepted size of 1080 by 1920. Both variants request
        // deep links, orientation value 1 and the LOAD type.
        if (!mIsExpress) {
            //非模板渲染时设置期望的视图尺寸
            adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(1080f, 1920f)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build()
        } else {
            adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build()
        }
        LogUtil.i("fafasdfadsf onError", codeId + "    " + mIsExpress)
        //请求广告，加载成功后直接展示
        mTTAdNative!!.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            // With no ad to show, the game goes on as it does with the ad turned off.
            override fun onError(code: Int, message: String) {
                // Loads both the question and user info, the same as the branches where ads are
                // off.
                LogUtil.i("fafasdfadsf onError", code.toString() + "    " + message)
                vm.getQuestion()
                vm.userInfo()
            }

            // The ad is shown as soon as it loads, and the interaction listener is attached after
            // that. onAdClose is the only callback that moves the game on.
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                mttFullVideoAd = ad
                mIsLoaded = false
                mttFullVideoAd?.showFullScreenVideoAd(requireActivity())
                mttFullVideoAd?.setFullScreenVideoAdInteractionListener(object :
                    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdShow() {
                        LogUtil.i("fafasdfadsf ", "33333")
                    }

                    override fun onAdVideoBarClick() {
                        LogUtil.i("fafasdfadsf ", "444444")
                    }

                    override fun onAdClose() {
                        // videoType 0 comes from a wrong answer and goes straight on to the next
                        // question. 1 and 2 show rewardDF if it is not visible, then hand it the
                        // type.
                        if(videoType ==0){
                            vm.userInfo()
                            vm.getQuestion()
                        }
                        else{
                            if (!rewardDF.isVisible){
                                rewardDF.show(requireActivity().supportFragmentManager,"rewardDF")
                            }
                            rewardDF.reward(videoType)
                        }
                    }

                    override fun onVideoComplete() {
                        LogUtil.i("fafasdfadsf ", "666666")
                    }

                    override fun onSkippedVideo() {
                        LogUtil.i("fafasdfadsf ", "77777")
                    }
                })
                // Download callbacks only log or do nothing, so app-download ads do not affect the
                // quiz flow.
                ad.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {
                        LogUtil.i("fafasdfadsf ", "onIdle")
                    }

                    override fun onDownloadActive(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                    }

                    override fun onDownloadPaused(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                    }

                    override fun onDownloadFailed(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                    }

                    override fun onDownloadFinished(
                        totalBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                    }

                    override fun onInstalled(fileName: String, appName: String) {
                    }
                })
            }

            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                LogUtil.i("fafasdfadsf onError", "1212121212")
            }

            override fun onFullScreenVideoCached() {

            }
        })
    }

    /**
     * Focus changes from other apps reach this listener, but the player is only paused in onPause,
     * onHiddenChanged and answer clicks.
     */
    override fun onAudioFocusChange(focusChange: Int) {

    }

    //接收EventBus消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(message: BusMessage) {
        // Runs on the main thread. Message 2 refreshes user info, and messages 3 and 5 set
        // videoType to 2 or 1 before the ad-or-skip choice. Other values are ignored.
        when (message.what) {
            2 -> {
                vm.userInfo()
            }
            3 -> {
                videoType = 2
                // When questionADshow is off, or there is no ad loader (no consent), no ad is shown
                // and the next question and user info load directly.
                if (PreferenceWarp.questionADshow && mTTAdNative != null) {
                    addAds()
                } else {
                    vm.getQuestion()
                    vm.userInfo()
                }

            }
            5 -> {
                LogUtil.i("http_net", "BusMessage.reward_single")
                // Type 1 is the same reward type set when user info reports a finished round.
                videoType = 1
                if (PreferenceWarp.questionADshow && mTTAdNative != null) {
                    addAds()
                } else {
                    vm.getQuestion()
                    vm.userInfo()
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Focus is released before the player is torn down. Setting player to null makes the
        // observers' null-safe calls do nothing afterwards, and the isRegistered check avoids
        // unregistering twice.
        abandonAudioFocus()
        player?.reset()
        player?.release()
        player = null
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }
}
