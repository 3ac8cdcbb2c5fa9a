/*
 * Shows the user's gold, its money value and a grid of withdrawal amounts, and gates the withdraw
 * button on the balance. initView subscribes to vm.userInfo before calling vm.userInfo(), so the
 * result reaches the observer. The observer fills the three labels and copies gold into
 * PreferenceWarp. The click handler then reads only that stored copy.
 */
package com.melvivia.music.guess.ui

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cj.util.ClickUtil
import com.melvivia.library.base.fragment.LazyFragment
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.utils.ToastUtils
import com.melvivia.music.guess.R
import com.melvivia.music.guess.adapter.TixianTypeAdapter
import com.melvivia.music.guess.vm.MainVM

class TixianFragment :LazyFragment(){
    override fun getLayoutId(): Int  = R.layout.fragment_tixian

    override fun getData() {
    }

    val adapter by lazy { TixianTypeAdapter(requireActivity()) }
    val vm by lazy { defaultViewModelProviderFactory.create(MainVM::class.java) }
    override fun initView() {
        vm.userInfo.observe(this, Observer {
            if (it != null){
                requireView().findViewById<AppCompatTextView>(R.id.tv_gold).text = "${it.gold ?: '0'}"
                // Gold converts at 100 to one yuan, so 12345 gold shows as ≈ 123.45元; null gold
                // counts as 0.
                requireView().findViewById<AppCompatTextView>(R.id.tv_money).text = "≈ ${(it.gold ?: 0).div(100.0)}元"
                requireView().findViewById<AppCompatTextView>(R.id.tv_withdraw_money).text = "¥ ${(it.gold ?: 0).div(100.0)}"
                // The withdraw click reads this stored copy, so it sees the last balance delivered
                // here, or whatever value was stored earlier.
                PreferenceWarp.gold = it.gold ?: 0
            }
        })
        vm.userInfo()
        val list = arrayListOf<String>("100元","200元","300元","400元","500元","600元")
        adapter.setData(list)
        // Three columns lay the six amounts out in two rows.
        val manager = GridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        requireView().findViewById<TextView>(R.id.tv_tixian).setOnClickListener {
            // At the rate above, 10000 gold equals 100 yuan, which matches the toast text; the
            // amount chosen in the grid is not read here.
            if (PreferenceWarp.gold >= 10000){
                //提现
                    val url ="mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1";
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    );
            }else{
                if (ClickUtil.canClick()){
                    ToastUtils.showToast("您的可提现金额不足100元")
                }
            }
        }
    }
}
