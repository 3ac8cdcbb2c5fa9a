/*
 * Shows a two-column grid of four arithmetic practice types, each with a count read from the math
 * chapter DAO. The DAO and adapter are created lazily on first use, and initView attaches the
 * adapter to the RecyclerView before getData starts observing. Each LiveData emission rebuilds all
 * four entries and replaces the adapter's data. If the yinsi preference is false, a toast warns
 * that data cannot load without accepting the agreement and privacy policy.
 */
package com.melvivia.music.guess.ui

import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvivia.library.base.fragment.LazyFragment
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.utils.ToastUtils
import com.melvivia.music.guess.R
import com.melvivia.music.guess.adapter.MathTypeAdapter
import com.melvivia.music.guess.bean.MathTypeBean
import com.melvivia.music.guess.bean.MathTypeCount
import com.melvivia.music.guess.database.DbManager
import com.melvivia.music.guess.database.MathChapterDao

class MathFragment : LazyFragment() {
    /**
     * DbManager.getInstance may return null; then dao is null, getData observes nothing, and the
     * grid never receives entries.
     */
    private val dao by lazy {
        DbManager.getInstance(requireActivity())?.mathChapterDao
    }
    private val adapter by lazy {
        MathTypeAdapter(requireActivity())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_knowledge
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_title).text =
            getString(R.string.main_tab_text_3)
        // Two columns, so the four entries lay out as a 2x2 grid.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            GridLayoutManager(requireContext(), 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // Only a warning toast; nothing here stops getData from running.
        if (!PreferenceWarp.yinsi) {
            ToastUtils.showToast("请先同意用户协议和隐私政策，不然无法加载数据。")
        }
    }

    override fun getData() {
        // The fragment is the lifecycle owner, so onChanged runs only while it is active and stops
        // when it is destroyed.
        dao?.getMathTypeAnswer(true)?.observe(this, object : Observer<List<MathTypeCount>> {
            override fun onChanged(data: List<MathTypeCount>?) {
                if (data != null) {
                    val list = arrayListOf<MathTypeBean>()

                    // One row per type in type order: row 0 goes to type 1, row 1 to type 2, and
                    // so on. A missing row gives 0, so the grid always has four entries.
                    if (data.size >= 1) {
                        list.add(MathTypeBean(1, "学加法", data[0].count))
                    } else {
                        list.add(MathTypeBean(1, "学加法", 0))
                    }

                    if (data.size >= 2) {
                        list.add(MathTypeBean(2, "学减法", data[1].count))
                    } else {
                        list.add(MathTypeBean(2, "学减法", 0))
                    }

                    // Example: with two rows counting 5 and 3, types 1 and 2 get 5 and 3, and
                    // types 3 and 4 fall back to 0.
                    if (data.size >= 3) {
                        list.add(MathTypeBean(3, "学乘法", data[2].count))
                    } else {
                        list.add(MathTypeBean(3, "学乘法", 0))
                    }

                    if (data.size >= 4) {
                        list.add(MathTypeBean(4, "学除法", data[3].count))
                    } else {
                        list.add(MathTypeBean(4, "学除法", 0))
                    }
                    // setData receives a new list on every emission, so a later emission replaces
                    // the earlier counts.
                    adapter.setData(list)
                } else {
                    // A null emission gives the same four types with count 0.
                    adapter.setData(
                        arrayListOf(
                            MathTypeBean(1, "学加法", 0),
                            MathTypeBean(2, "学减法", 0),
                            MathTypeBean(3, "学乘法", 0),
                            MathTypeBean(4, "学除法", 0)
                        )
                    )
                }
            }
        })
    }
}
