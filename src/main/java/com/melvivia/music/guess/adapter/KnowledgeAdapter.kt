/*
 * Shows a fixed list of knowledge categories, each with icon and title; tapping one opens
 * KnowledgeDetailActivity with that bean's id and title. The list comes in through the constructor
 * and is never replaced by this class.
 */
package com.melvivia.music.guess.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvivia.music.guess.R
import com.melvivia.music.guess.bean.KnowledgeTypeBean
import com.melvivia.music.guess.ui.KnowledgeDetailActivity

class KnowledgeAdapter(private val activity: Activity, private val list: List<KnowledgeTypeBean>) :
    RecyclerView.Adapter<KnowledgeAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_icon)
        val title: TextView = view.findViewById(R.id.tv_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_knowledge, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.icon.setImageResource(bean.icon)
        holder.title.text = bean.title
        // The listener captures bean, so each row opens its own category even after views are
        // recycled and rebound.
        holder.itemView.setOnClickListener { KnowledgeDetailActivity.forward(bean.id, bean.title, activity) }
    }
}
