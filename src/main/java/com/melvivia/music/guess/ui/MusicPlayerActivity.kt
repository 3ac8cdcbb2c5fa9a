/*
 * Plays music through a bound MusicService and mirrors its state on screen. initView reads the
 * chosen position and passes it to initActivity. initActivity wires the buttons and seek bar, then
 * binds the service with that position. Once connected, the screen keeps the binder, registers
 * itself as the state listener, shows the current song and play mode, and starts playback. After
 * that, the service's progress and play callbacks update the views. Button clicks and seek
 * releases call back into the binder. The binder is set only on connection, so every binder call
 * made before then depends on that connection having happened.
 */
package com.melvivia.music.guess.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.SeekBar

import com.bumptech.glide.Glide
import com.melvivia.library.base.BaseToolbarActivity
import com.melvivia.library.utils.LogUtil
import com.melvivia.library.utils.StatusBarUtil
import com.melvivia.library.utils.ToastUtils
import com.melvivia.music.guess.R
import com.melvivia.music.guess.database.MusicEntity
import com.melvivia.music.guess.music.RotateAnimator
import com.melvivia.music.guess.music.Utils
import com.melvivia.music.guess.music.service.MusicService

import kotlinx.android.synthetic.main.activity_player.*

class MusicPlayerActivity : BaseToolbarActivity(R.layout.activity_player), MusicService.OnStateChangeListenr, View.OnClickListener {

    // This stays null until initActivity creates it; the ?. calls skip the animation until then.
    private var rotateAnimator: RotateAnimator? = null
    private var mCurrent: Int = 0
    // This is set only in onServiceConnected; onDestroy checks it before use.
    lateinit var serviceBinder: MusicService.MusicServiceBinder

    override fun setSupportActinBar() {
        setSupportActionBar(toolbar)
        StatusBarUtil.setSinkStatusBar(this, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mCurrent = intent?.getIntExtra("position", 0) ?: 0
        LogUtil.i("aaaaaaaaa Avtivity", "mCurrent" + mCurrent + "")
        initActivity()
    }

    fun initActivity() {
        btnPlayMode.setOnClickListener(this)
        btnPlayOrPause.setOnClickListener(this)
        play_pre.setOnClickListener(this)
        play_next.setOnClickListener(this)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // This fires both while the user drags and when onPlayProgressChange sets the
                // progress, so the elapsed time label follows both.
                nowTimeView.text = Utils.formatTime(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The service seeks only once, when the finger lifts, not on every drag step; the
                // progress is in the same units as the played value.
                serviceBinder.seekTo(seekBar.progress)
            }
        })

        rotateAnimator = RotateAnimator(this, imageView, ivNeedle)
        rotateAnimator?.set_Needle()

        val intent = Intent(this, MusicService::class.java)
        // This carries the chosen position to the service with the bind request.
        intent.putExtra("position", mCurrent)
        bindService(intent, mServiceConnection,
            Context.BIND_AUTO_CREATE)
    }

    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The binder is cast to the service's own binder type, which only works while the
            // service runs in the same process and returns that type.
            serviceBinder = service  as MusicService .MusicServiceBinder
            // Registering here, rather than at bind time, is needed because the binder does not
            // exist before this callback.
            serviceBinder.registerOnStateChangeListener(this@MusicPlayerActivity)
            val item = serviceBinder.currentMusic
            LogUtil.i("aaaaaaaaa Activity onServiceConnected", "item" + (item == null) + "")
            if (item != null) {
                // Both branches show the title and cover; only the playing branch sets the pause
                // icon and starts the rotation.
                when {
                    serviceBinder.isPlaying -> {
                        musicTitleView.text = item.title
                        btnPlayOrPause.setImageResource(R.mipmap.ic_pause)
                        rotateAnimator?.playAnimator()
                        Glide.with(applicationContext).load(item.image).placeholder(R.mipmap.defult_music_img)
                            .error(R.mipmap.defult_music_img).into(imageView)
                    }
                    else -> {
                        musicTitleView.text = item.title
                        btnPlayOrPause.setImageResource(R.mipmap.ic_play)
                        Glide.with(applicationContext).load(item.image).placeholder(R.mipmap.defult_music_img)
                            .error(R.mipmap.defult_music_img).into(imageView)
                    }
                }
            }
            // 4212: list loop, 4313: single loop, 4414: random
            when (serviceBinder.getPlayMode()) {
                4212 -> btnPlayMode.setImageResource(R.mipmap.ic_playrecycler)
                4313 -> btnPlayMode.setImageResource(R.mipmap.ic_singlerecycler)
                4414 -> btnPlayMode.setImageResource(R.mipmap.ic_random)
            }
            // Starts playback, and leaves a song that already plays running.
            if (!serviceBinder.isPlaying) serviceBinder.playOrPause()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // This is only reached after a successful connection, so the binder is already set
            // here.
            serviceBinder.unregisterOnStateChangeListener(this@MusicPlayerActivity)
        }
    }

    override fun onPlayProgressChange(played: Long, duration: Long) {
        // The seek bar range is reset on every tick to the duration; for example, a duration of
        // 180000 gives max 180000 with progress equal to the played value.
        seekBar.max = duration.toInt()
        totalTimeView.text = Utils.formatTime(duration)
        nowTimeView.text = Utils.formatTime(played)
        seekBar.progress = played.toInt()
    }

    override fun onPlay(item: MusicEntity?) {
        // A null item leaves the screen as it is.
        if (item == null) {
            return
        }
        musicTitleView.text = item.title
        btnPlayOrPause.setImageResource(R.mipmap.ic_pause)
        rotateAnimator?.playAnimator()
        Glide.with(applicationContext).load(item.image).placeholder(R.mipmap.defult_music_img)
            .error(R.mipmap.defult_music_img).into(imageView)
    }

    // This is the activity's pause step. Besides calling super, it switches the button to the play
    // icon and stops the rotation.
    override fun onPause() {
        super.onPause()
        btnPlayOrPause.setImageResource(R.mipmap.ic_play)
        rotateAnimator?.pauseAnimator()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets go of the service and stops its callbacks to this screen.
        if (::serviceBinder.isInitialized) serviceBinder.unregisterOnStateChangeListener(this)
        unbindService(mServiceConnection)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnPlayMode -> {
                // cycles list loop -> single loop -> random -> list loop
                when (serviceBinder.getPlayMode()) {
                    4212 -> {
                        serviceBinder.setPlayMode(4313)
                        ToastUtils.showToast("单曲循环")
                        btnPlayMode.setImageResource(R.mipmap.ic_singlerecycler)
                    }
                    4313 -> {
                        serviceBinder.setPlayMode(4414)
                        ToastUtils.showToast("随机播放")
                        btnPlayMode.setImageResource(R.mipmap.ic_random)
                    }
                    4414 -> {
                        serviceBinder.setPlayMode(4212)
                        ToastUtils.showToast("列表循环")
                        btnPlayMode.setImageResource(R.mipmap.ic_playrecycler)
                    }
                }
            }
            R.id.btnPlayOrPause -> {
                // The service decides whether this starts or pauses; the icon is updated by the
                // onPlay and onPause callbacks.
                serviceBinder.playOrPause()
            }
            R.id.play_pre -> {
                serviceBinder.playPre()
            }
            R.id.play_next -> {
                serviceBinder.playNext()
            }
        }
    }

    companion object {
        /**
         * The position is read back in initView and defaults to 0 when absent.
         */
        fun forward(position: Int, ctx: Context) {
            val intent = Intent(ctx, MusicPlayerActivity::class.java)
            intent.putExtra("position", position)
            ctx.startActivity(intent)
        }
    }
}
