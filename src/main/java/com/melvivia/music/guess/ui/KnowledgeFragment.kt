/*
 * Lists a fixed set of four knowledge categories in a vertical RecyclerView. knowledgeTypes is
 * built once on first use and handed to KnowledgeAdapter, and initView wires the adapter into the
 * list. getData loads nothing.
 */
package com.melvivia.music.guess.ui

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvivia.library.base.fragment.LazyFragment
import com.melvivia.music.guess.R
import com.melvivia.music.guess.adapter.KnowledgeAdapter
import com.melvivia.music.guess.bean.KnowledgeTypeBean

class KnowledgeFragment : LazyFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_knowledge
    }

    /**
     * Each entry pairs a category id, a display name and an image; the ids start at 1, since
     * KnowledgeDetailActivity treats type 0 as invalid.
     */
    val knowledgeTypes by lazy {
        arrayListOf<KnowledgeTypeBean>().apply {
            add(KnowledgeTypeBean(
                1,
                "自然科学",
                R.mipmap.k1
            ))
            add(KnowledgeTypeBean(
                2,
                "历史文化",
                R.mipmap.k2
            ))
            add(KnowledgeTypeBean(
                3,
                "生活常识",
                R.mipmap.k3
            ))
            add(KnowledgeTypeBean(
                4,
                "文学知识",
                R.mipmap.k4
            ))
        }
    }

    /**
     * requireActivity throws if the fragment is not attached, so first access must happen while it
     * is attached, as in initView.
     */
    val adapter by lazy {
        KnowledgeAdapter(requireActivity(), knowledgeTypes)
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.main_tab_text_2)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    }

    /**
     * Nothing to load here: the categories are fixed in knowledgeTypes.
     */
    override fun getData() {
    }
}
