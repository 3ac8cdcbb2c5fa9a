/*
 * Lists the chapters of one maths type, fed through setData, which swaps the whole list and
 * redraws all rows. Each row shows the chapter name, a done or undone label and, only when done,
 * its score; tapping opens MathDetailActivity for that chapter.
 */
package com.melvivia.music.guess.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvivia.music.guess.R
import com.melvivia.music.guess.database.MathChapterEnity
import com.melvivia.music.guess.ui.MathDetailActivity

class MathChapterAdapter(private val activity: Activity) : RecyclerView.Adapter<MathChapterAdapter.Holder>() {
    private var list: List<MathChapterEnity> = emptyList()

    fun setData(data: List<MathChapterEnity>) {
        list = data
        notifyDataSetChanged()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
        val state: TextView = view.findViewById(R.id.tv_state)
        val score: TextView = view.findViewById(R.id.tv_score)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_math_chapter, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val chapter = list[position]
        // A null answer counts as not done.
        val done = chapter.answer == true
        holder.name.text = chapter.chapterName
        holder.state.setText(if (done) R.string.chapter_done else R.string.chapter_undone)
        // A null score prints as 0, though it stays hidden unless the chapter is done.
        holder.score.text = activity.getString(R.string.chapter_score, chapter.score ?: 0)
        holder.score.visibility = if (done) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // Missing ids fall back to 0 and a missing name to an empty string.
            MathDetailActivity.forward(chapter.typeId ?: 0, chapter.chapterId ?: 0, chapter.chapterName ?: "", activity)
        }
    }
}
