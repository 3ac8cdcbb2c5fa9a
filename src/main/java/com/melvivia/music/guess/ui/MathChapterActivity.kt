/*
 * Lists the chapters of one type from the local database. The screen is opened through forward,
 * which passes the type and title as intent extras. initView reads those extras and observes the
 * DAO query for that type. Each emission replaces the adapter's data.
 */
package com.melvivia.music.guess.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.melvivia.library.base.BaseToolbarActivity
import com.melvivia.library.utils.LogUtil
import com.melvivia.library.view.ItemDivider16Decoration
import com.melvivia.music.guess.R
import com.melvivia.music.guess.adapter.MathChapterAdapter
import com.melvivia.music.guess.database.DbManager
import com.melvivia.music.guess.database.MathChapterDao

class MathChapterActivity : BaseToolbarActivity(R.layout.activity_chapter) {
    val adapter : MathChapterAdapter by lazy {
        MathChapterAdapter(this)
    }
    /**
     * This is null when DbManager.getInstance returns null. The ?. calls then skip the query, and
     * the list stays empty.
     */
    val chapterDao : MathChapterDao? by lazy {
        DbManager.getInstance(this)?.mathChapterDao
    }

    var mType : Int = 0
    var mTitle : String = ""

    override fun setSupportActinBar() {
        setSupportActionBar(findViewById(R.id.toolBar))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra falls back to type 0 and an empty title.
        mType  = intent?.getIntExtra("type",0) ?: 0
        mTitle = intent?.getStringExtra("title") ?: ""
        findViewById<TextView>(R.id.toolbar_title).text = mTitle

        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(ItemDivider16Decoration())
        // Each emission hands the full list for mType to setData, so later database changes
        // refresh the screen.
        chapterDao?.getChapters(mType)?.observe(this, Observer {
            adapter.setData(it)
            LogUtil.i("fasfasdfa",it.toString())
        })
        findViewById<RecyclerView>(R.id.recyclerview).adapter  = adapter
    }

    companion object{
        /**
         * The keys "type" and "title" must match the ones read in initView.
         */
        fun forward(type:Int , title : String , ctx: Context) {
            val intent = Intent(ctx , MathChapterActivity::class.java)
            intent.putExtra("type",type)
            intent.putExtra("title",title)
            ctx.startActivity(intent)
        }
    }
}
