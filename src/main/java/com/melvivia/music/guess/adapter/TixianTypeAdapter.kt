/*
 * Shows a list of amount strings and tracks one selected index; the selected row's TextView gets
 * isSelected so its state-based style can differ.
 */
package com.melvivia.music.guess.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvivia.music.guess.R

/**
 * Withdraw amounts; the tapped one shows as selected.
 */
class TixianTypeAdapter(private val activity: Activity) : RecyclerView.Adapter<TixianTypeAdapter.Holder>() {
    private var list: List<String> = emptyList()
    /**
     * Starts at 0, so the first row shows as selected before any tap.
     */
    private var selected = 0

    fun setData(data: List<String>) {
        list = data
        notifyDataSetChanged()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val amount: TextView = view.findViewById(R.id.tv_amount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_tixian_type, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.amount.text = list[position]
        holder.amount.isSelected = position == selected
        holder.itemView.setOnClickListener {
            // Example: tapping the third row sets selected to 2, and the full redraw clears the
            // mark on the previously selected row.
            selected = position
            notifyDataSetChanged()
        }
    }
}
