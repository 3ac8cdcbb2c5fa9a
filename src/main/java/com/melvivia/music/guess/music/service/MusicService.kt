/*
 * Keeps one MediaPlayer for the music table; bound screens drive it through MusicServiceBinder and
 * hear back through registered listeners. Binding sets the start position and loads the list in
 * the background. A play request that arrives before the load ends is kept in playOnLoad and
 * carried out when the load completes. play wraps the index, replaces the player and starts it,
 * and each completion picks the next track by play mode. While a track plays, a main-thread
 * runnable reports its position to the listeners every 500 ms.
 */
package com.melvivia.music.guess.music.service

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.melvivia.library.extentions.dispatchDefault
import com.melvivia.music.guess.database.DbManager
import com.melvivia.music.guess.database.MusicEntity
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import kotlin.random.Random

/**
 * Plays the music table from the position in the bind intent. Play modes: 4212 list loop,
 * 4313 single loop, 4414 random.
 */
class MusicService : Service() {

    interface OnStateChangeListenr {
        fun onPlayProgressChange(played: Long, duration: Long)
        fun onPlay(item: MusicEntity?)
        fun onPause()
    }

    private val binder = MusicServiceBinder()
    private val listeners = ArrayList<OnStateChangeListenr>()
    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    private var list: List<MusicEntity> = emptyList()
    private var loading: Disposable? = null
    private var loaded = false
    /**
     * playOrPause flips this before loading ends, so two taps before then cancel each other and
     * nothing starts.
     */
    private var playOnLoad = false
    private var current = 0
    private var playMode = 4212

    /**
     * Stops itself once player is null; play and pause remove it before it is posted again.
     */
    private val progress = object : Runnable {
        override fun run() {
            val p = player ?: return
            listeners.forEach { it.onPlayProgressChange(p.currentPosition.toLong(), p.duration.toLong()) }
            handler.postDelayed(this, 500)
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        // A missing intent or extra starts at 0; play later wraps an out-of-range value into the
        // list.
        current = intent?.getIntExtra("position", 0) ?: 0
        // Room refuses the main thread, so the list loads in the background.
        loading = Completable.fromAction {
            list = DbManager.getInstance(this).musicDao?.musicList() ?: emptyList()
        }.dispatchDefault().subscribe {
            loaded = true
            if (playOnLoad) play(current)
        }
        return binder
    }

    override fun onDestroy() {
        loading?.dispose()
        handler.removeCallbacks(progress)
        player?.release()
        player = null
        super.onDestroy()
    }

    private fun play(index: Int) {
        if (list.isEmpty()) return
        // floorMod keeps the index in range in both directions: with 4 tracks, step(-1) from 0
        // gives -1, which becomes 3, and step(1) from 3 gives 4, which becomes 0.
        current = Math.floorMod(index, list.size)
        handler.removeCallbacks(progress)
        // The old player is released before a new one is made, so two tracks never play at once.
        player?.release()
        // create returns null when the resource cannot be played; player then stays null and
        // resume does nothing.
        player = MediaPlayer.create(this, list[current].url ?: 0)?.apply {
            setOnCompletionListener {
                // Single loop replays the same index, and the other modes go through step; in
                // random mode the current track may come up again.
                play(if (playMode == 4313) current else step(1))
            }
        }
        resume()
    }

    private fun resume() {
        val p = player ?: return
        p.start()
        handler.post(progress)
        listeners.forEach { it.onPlay(list.getOrNull(current)) }
    }

    /**
     * Random mode ignores by, so previous and next both jump to a random track.
     */
    private fun step(by: Int): Int = if (playMode == 4414) Random.nextInt(list.size) else current + by

    inner class MusicServiceBinder : Binder() {
        val currentMusic: MusicEntity?
            get() = list.getOrNull(current)
        val isPlaying: Boolean
            get() = player?.isPlaying == true

        fun getPlayMode(): Int = playMode

        fun setPlayMode(mode: Int) {
            playMode = mode
        }

        fun playOrPause() {
            val p = player
            when {
                p == null -> if (loaded) play(current) else playOnLoad = !playOnLoad
                p.isPlaying -> {
                    p.pause()
                    handler.removeCallbacks(progress)
                    listeners.forEach { it.onPause() }
                }
                else -> resume()
            }
        }

        fun playPre() {
            if (list.isNotEmpty()) play(step(-1))
        }

        fun playNext() {
            if (list.isNotEmpty()) play(step(1))
        }

        fun seekTo(ms: Int) {
            player?.seekTo(ms)
        }

        fun registerOnStateChangeListener(l: OnStateChangeListenr) {
            listeners.add(l)
        }

        fun unregisterOnStateChangeListener(l: OnStateChangeListenr) {
            listeners.remove(l)
        }
    }
}
