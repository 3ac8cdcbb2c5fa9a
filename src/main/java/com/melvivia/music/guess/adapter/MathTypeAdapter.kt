/*
 * Lists maths types fed through setData, which replaces the list and redraws every row; each row
 * shows the type title and bean.lock through math_type_count, and a tap opens MathChapterActivity
 * with the type's id and title.
 */
package com.melvivia.music.guess.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvivia.music.guess.R
import com.melvivia.music.guess.bean.MathTypeBean
import com.melvivia.music.guess.ui.MathChapterActivity

/**
 * One maths kind per cell; lock holds its count of finished chapters.
 */
class MathTypeAdapter(private val activity: Activity) : RecyclerView.Adapter<MathTypeAdapter.Holder>() {
    private var list: List<MathTypeBean> = emptyList()

    fun setData(data: List<MathTypeBean>) {
        // The list is kept by reference, so later changes to it show only after another notify.
        list = data
        notifyDataSetChanged()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_title)
        val count: TextView = view.findViewById(R.id.tv_count)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_math_type, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.title.text = bean.title
        holder.count.text = activity.getString(R.string.math_type_count, bean.lock)
        holder.itemView.setOnClickListener { MathChapterActivity.forward(bean.id, bean.title, activity) }
    }
}
