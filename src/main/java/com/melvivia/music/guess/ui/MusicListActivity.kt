/*
 * Shows a titled list of music records read from the local database. forward() starts the screen
 * with "type" and "title" extras, and initView reads them back and shows the title. It then loads
 * the records inside a Completable and, once that completes, gives them to the adapter and
 * attaches the adapter to the recycler view.
 */
package com.melvivia.music.guess.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.melvivia.library.base.BaseToolbarActivity
import com.melvivia.library.extentions.dispatchDefault
import com.melvivia.library.utils.StatusBarUtil
import com.melvivia.music.guess.R
import com.melvivia.music.guess.adapter.MusicAdapter
import com.melvivia.music.guess.database.DbManager
import com.melvivia.music.guess.database.MusicEntity

import io.reactivex.Completable

import kotlinx.android.synthetic.main.activity_music_list.*

class MusicListActivity : BaseToolbarActivity(R.layout.activity_music_list) {

    var mType = 0
    var mTitle = ""
    val adapter by lazy {
        MusicAdapter(ctx = this)
    }

    // This is null when DbManager.getInstance returns null, and the load below then falls back to
    // an empty list.
    val musicDao by lazy { DbManager.getInstance(this)?.musicDao }

    var list: List<MusicEntity> = arrayListOf()

    override fun setSupportActinBar() {
        setSupportActionBar(toolbar)
        StatusBarUtil.setSinkStatusBar(this, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // If the extras are missing, the type falls back to 0 and the title to an empty string.
        mType = intent?.getIntExtra("type", 0) ?: 0
        mTitle = intent?.getStringExtra("title") ?: ""
        musicTitleView.text = mTitle

        Completable.fromAction {
            // This runs only when the Completable is subscribed. It stores into the list field,
            // not a return value, so the completion callback reads the result from that field.
            list = musicDao?.musicList() ?: arrayListOf()
        }.dispatchDefault()
            .subscribe {
                adapter.setData(list)
                // The adapter is attached only after the data is set, so the list first appears
                // already filled.
                recyclerview.adapter = adapter
            }
    }

    companion object {
        fun forward(type: Int, title: String, ctx: Context) {
            val intent = Intent(ctx, MusicListActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            ctx.startActivity(intent)
        }
    }
}
