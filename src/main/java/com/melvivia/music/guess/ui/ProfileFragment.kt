/*
 * Shows the user's profile, with gold count, its yuan value, nickname and avatar, plus entries to
 * the settings and withdrawal screens. getData and onHiddenChanged both call vm.userInfo(), and
 * the observer registered in initView fills the widgets whenever the userInfo LiveData emits a
 * non-null value. initView needs the fragment's view to exist, since every widget is looked up
 * through requireView().
 */
package com.melvivia.music.guess.ui

import android.content.Intent
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.cj.util.ClickUtil
import com.melvivia.library.base.fragment.LazyFragment
import com.melvivia.library.image.GlideUtils
import com.melvivia.music.guess.R
import com.melvivia.music.guess.vm.MainVM

class ProfileFragment : LazyFragment() {
    /**
     * The factory is called directly, so this instance is held by the lazy property only, one per
     * fragment object, and not by a ViewModelProvider store.
     */
    val vm: MainVM by lazy {
        defaultViewModelProviderFactory.create(MainVM::class.java)
    }

    override fun getLayoutId()= R.layout.fragment_profile

    override fun getData() {
        vm.userInfo()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Requests the data again each time the fragment becomes visible, so values changed
        // elsewhere are picked up.
        if(!hidden){
            vm.userInfo()
        }
    }

    override fun initView() {
      vm.userInfo.observe(this,{
          it?.let {
              requireView().let { v->
                  v.findViewById<AppCompatTextView>(R.id.tv_gold).text=(it.gold?:'0').toString()
                  // Dividing by 100.0 gives a decimal yuan value, so gold 250 shows as "≈ 2.5元",
                  // and a null gold shows 0.0.
                  v.findViewById<AppCompatTextView>(R.id.tv_money).text="≈ ${(it.gold?:0)/100.0}元"
                  v.findViewById<AppCompatTextView>(R.id.tv_withdraw_money).text="¥ ${(it.gold?:0)/100.0}"
                  v.findViewById<AppCompatTextView>(R.id.tv_nickname).text=it.nickname.toString()
                  GlideUtils.loadheadImage(requireContext(),it.headImgUrl,v.findViewById(R.id.iv_header))
              }
          }
      })
        requireView().let { v->
            v.findViewById<LinearLayout>(R.id.ll_setting).setOnClickListener{
                if(ClickUtil.canClick()){
                    startActivity(Intent(requireActivity(),SettingActivity::class.java))
                }

            }
            v.findViewById<LinearLayout>(R.id.ll_tixian).setOnClickListener{
                if(ClickUtil.canClick()){
                    startActivity(Intent(requireActivity(),TixianActivity::class.java))
                }

            }
        }


    }

}
