/*
 * Lists music entries fed through setData; each row shows title and time, plus a cover loaded by
 * Glide when image is set. A tap passes only the row position to MusicPlayerActivity.forward, not
 * the entry itself.
 */
package com.melvivia.music.guess.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melvivia.music.guess.R
import com.melvivia.music.guess.database.MusicEntity
import com.melvivia.music.guess.ui.MusicPlayerActivity

class MusicAdapter(private val ctx: Context) : RecyclerView.Adapter<MusicAdapter.Holder>() {
    private var list: List<MusicEntity> = emptyList()

    fun setData(data: List<MusicEntity>) {
        list = data
        notifyDataSetChanged()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.iv_cover)
        val title: TextView = view.findViewById(R.id.tv_title)
        val time: TextView = view.findViewById(R.id.tv_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(ctx).inflate(R.layout.item_music, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.title.text = item.title
        holder.time.text = item.time
        // Null or empty image uses the bundled default cover without a Glide request.
        if (item.image.isNullOrEmpty()) {
            holder.cover.setImageResource(R.mipmap.defult_music_img)
        } else {
            // The default cover also serves as placeholder while the remote image loads.
            Glide.with(ctx).load(item.image).placeholder(R.mipmap.defult_music_img).into(holder.cover)
        }
        // position is the one given at bind time.
        holder.itemView.setOnClickListener { MusicPlayerActivity.forward(position, ctx) }
    }
}
