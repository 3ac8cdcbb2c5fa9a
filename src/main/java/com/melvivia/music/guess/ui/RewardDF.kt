/*
 * Runs a reward dialog whose outcome depends on the kind of reward asked for. A caller invokes
 * reward(type), which records the type in mVideoType and asks RewardVM to add gold. When goldInfo
 * emits, the observer set in init either shows the credited amount and new balance inside the
 * dialog (type 1) or toasts and closes (type 2). Taps on iv_open and tv_3 post BusMessage events
 * on the EventBus default instance. Dismissing resets views and type, so the same instance starts
 * in its opening state when shown again.
 */
package com.melvivia.music.guess.ui

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cj.util.ClickUtil
import com.melvivia.library.base.BaseDialogFragment
import com.melvivia.library.constant.BusMessage
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.utils.DevicesUtil
import com.melvivia.library.utils.LogUtil
import com.melvivia.library.utils.MathUtils
import com.melvivia.library.utils.ToastUtils
import com.melvivia.music.guess.R
import com.melvivia.music.guess.vm.RewardVM
import org.greenrobot.eventbus.EventBus

class RewardDF : BaseDialogFragment() {

    override fun getContentViewLayoutID() =   R.layout.reward_df

    val vm: RewardVM by lazy {
        defaultViewModelProviderFactory.create(RewardVM::class.java)
    }

    override fun initView( mContentView: View) {

      // The container is 72% of screen width and 60% of screen height, so a 1080×2340 screen gives
      // 777.6×1404, truncated by toInt() to 777×1404.
      val  width = DevicesUtil.getScreenWidth()*0.72
        val  height = DevicesUtil.getScreenHeight()*0.6

        // The cast requires cons_container's parent in reward_df to be a RelativeLayout, and any
        // other parent throws ClassCastException here.
        val params = requireView().findViewById<ConstraintLayout>(R.id.cons_container).layoutParams as RelativeLayout.LayoutParams
        params.width=width.toInt()
        params.height=height.toInt()
        requireView().findViewById<ConstraintLayout>(R.id.cons_container).layoutParams=params

        val params2 = requireView().findViewById<AppCompatImageView>(R.id.iv_open).layoutParams as ConstraintLayout.LayoutParams
        // The bottom margin is 14% of the container height: 1404 × 0.14 = 196.56, stored as 196
        // px.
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
        // With both flags off, back presses and outside taps don't close the dialog, so in this
        // code it closes only through dismiss().
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * Read by the goldInfo observer: 1 shows the credit in the dialog, 2 toasts and dismisses, and
     * any other value, including the 0 set by resetAll, makes the observer do nothing.
     */
    var mVideoType=0
    fun reward(type:Int){
        mVideoType=type
        // Type 1 maps to addGold(0), and every other type, 2 included, maps to addGold(1).
        if(type==1){
            vm.addGold(0)
        }else{
            vm.addGold(1)
        }
    }

   /**
    * Restores the opening layout, with iv_open and tv_hint1 shown and the result texts and close
    * button hidden.
    */
   private fun resetAll(){
       mVideoType=0
       requireView().findViewById<AppCompatTextView>(R.id.tv_1).visibility=View.GONE
       requireView().findViewById<AppCompatTextView>(R.id.tv_2).visibility=View.GONE
       requireView().findViewById<AppCompatTextView>(R.id.tv_3).visibility=View.GONE
       requireView().findViewById<AppCompatImageView>(R.id.iv_close).visibility=View.GONE
       requireView().findViewById<AppCompatImageView>(R.id.iv_open).visibility=View.VISIBLE
       requireView().findViewById<AppCompatTextView>(R.id.tv_hint1).visibility=View.VISIBLE

    }

    override fun init() {
        LogUtil.i("http_net","init")
        vm.goldInfo.observe(this,{
            if(mVideoType==1){
                // Adds the credit to the stored balance before tv_2 reads it, so the shown balance
                // includes this reward: 200 stored plus 35 credited gives 235, which is 2.35 after
                // /100.0 and before toTwoDecimal. A null gold adds 0.
                PreferenceWarp.gold+=(it.gold?:0)
                requireView().findViewById<AppCompatTextView>(R.id.tv_1).text="${MathUtils.toTwoDecimal(((it.gold?:0)/100.0))}元已经放入您的账户"
                requireView().findViewById<AppCompatTextView>(R.id.tv_2).text="当前余额：${MathUtils.toTwoDecimal(((PreferenceWarp.gold)/100.0))}元"
                requireView().findViewById<AppCompatTextView>(R.id.tv_1).visibility=View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_2).visibility=View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_3).visibility=View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.iv_close).visibility=View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.iv_open).visibility=View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_hint1).visibility=View.GONE
            }else if(mVideoType==2){
                ToastUtils.showToast("领取成功")
                dismiss()
            }

        })

        // Posts BusMessage(5) and flips iv_open twice around its X axis (0 to 720 degrees) over
        // 1.5 seconds. This handler never calls the view model itself.
        requireView().findViewById<AppCompatImageView>(R.id.iv_open).setOnClickListener {
            LogUtil.i("http_net","clickClick")
            if(ClickUtil.canClick()){
                EventBus.getDefault().post(BusMessage(5  ))
               val oa= ObjectAnimator.ofFloat(requireView().findViewById<AppCompatImageView>(R.id.iv_open), "rotationX", 0f, 720f)
               oa.duration=1500
               oa.start()
            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {

            dismiss()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_3).setOnClickListener {
            if(ClickUtil.canClick()){
                EventBus.getDefault().post(BusMessage(3  ))
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // resetAll sets mVideoType to 0, so a goldInfo emission that arrives after dismissal
        // leaves the views unchanged.
        resetAll()
    }
}
