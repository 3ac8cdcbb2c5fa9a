/*
 * Reuses the reward_df layout as a simpler dialog that only confirms a reward. initView sizes it
 * like RewardDF: 72% by 60% of the screen, with iv_open's bottom margin at 14% of the container
 * height. onStart keeps the dialog from being cancelled and hides iv_open and tv_hint1. reward()
 * always asks RewardVM to add gold with argument 1, and any goldInfo emission toasts and dismisses
 * the dialog. A tap on tv_3 posts BusMessage(3) on the EventBus default instance.
 */
package com.melvivia.music.guess.ui

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import android.widget.RelativeLayout
import com.cj.util.ClickUtil
import com.melvivia.library.base.BaseDialogFragment
import com.melvivia.library.constant.BusMessage
import com.melvivia.library.utils.DevicesUtil
import com.melvivia.library.utils.LogUtil
import com.melvivia.library.utils.ToastUtils
import com.melvivia.music.guess.R
import com.melvivia.music.guess.vm.RewardVM
import org.greenrobot.eventbus.EventBus

class RewardDF2 : BaseDialogFragment() {
    override fun getContentViewLayoutID() =   R.layout.reward_df

    val vm: RewardVM by lazy {
        defaultViewModelProviderFactory.create(RewardVM::class.java)
    }
    var first :Boolean=true

    override fun initView( mContentView: View) {

      val  width = DevicesUtil.getScreenWidth()*0.72
        val  height = DevicesUtil.getScreenHeight()*0.6

        // As in RewardDF, cons_container must sit in a RelativeLayout, or this cast throws.
        val params = requireView().findViewById<ConstraintLayout>(R.id.cons_container).layoutParams as RelativeLayout.LayoutParams
        params.width=width.toInt()
        params.height=height.toInt()
        requireView().findViewById<ConstraintLayout>(R.id.cons_container).layoutParams=params

        val params2 = requireView().findViewById<AppCompatImageView>(R.id.iv_open).layoutParams as ConstraintLayout.LayoutParams
        params2.bottomMargin=( params.height*0.14).toInt()
        requireView().findViewById<AppCompatImageView>(R.id.iv_open).layoutParams=params2
        LogUtil.i("http_net","initView")


    }


    override fun onResume() {
        super.onResume()
        LogUtil.i("http_net","onResume")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.i("http_net","onStart")
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // These views are hidden on every start, not once, so they are still hidden each time the
        // dialog starts again.
        requireView().findViewById<AppCompatImageView>(R.id.iv_open).visibility=View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.tv_hint1).visibility=View.GONE
    }



    fun reward(){

            vm.addGold(1)

    }

    override fun init() {
        LogUtil.i("http_net","init")
        // Unlike RewardDF there is no type check: every emission, whatever its gold value, ends in
        // a toast and dismiss().
        vm.goldInfo.observe(this,{
            ToastUtils.showToast("领取成功")

                dismiss()


        })

        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            first=false
            dismiss()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_3).setOnClickListener {
            if(ClickUtil.canClick()){
                EventBus.getDefault().post(BusMessage(3  ))
            }
        }
    }
}
