/*
 * Shows a dialog that cannot be cancelled and requests a first-time reward through
 * MainVM.awardFirst once the yinsi preference is set. The result returns on vm.firstWard, and the
 * observer in init hides loading and closes the dialog.
 */
package com.melvivia.music.guess.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.cj.util.ClickUtil
import com.melvivia.library.base.BaseCompatActivity
import com.melvivia.library.base.BaseDialogFragment
import com.melvivia.library.constant.BusMessage
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.utils.DevicesUtil
import com.melvivia.library.utils.ToastUtils
import com.melvivia.music.guess.R
import com.melvivia.music.guess.vm.MainVM

import org.greenrobot.eventbus.EventBus

class LoginDF : BaseDialogFragment(){

    override fun initView(mContentView: View?) {
        val textView = requireView().findViewById<TextView>(R.id.tv_title)
        // The cast assumes tv_title sits in a LinearLayout. Its width becomes 72% of the screen,
        // e.g. 1080 px gives 777 px, because toInt truncates 777.6.
        val params = textView.layoutParams as LinearLayout.LayoutParams
        params.width = (DevicesUtil.getScreenWidth () * 0.72).toInt()
        textView.layoutParams=params
    }

    override fun onStart() {
        super.onStart()
        // Back presses and outside taps cannot close it, so the observer's dismiss calls are the
        // only way out.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun init() {
        vm.firstWard.observe(this, Observer {
            // Only -1 just dismisses. Any other value, null included, sets login, shows a toast
            // and posts BusMessage(2).
            if (  it!=null && it == -1) {
                (requireActivity() as BaseCompatActivity).hideLoading()
                dismiss()
            } else {
                (requireActivity() as BaseCompatActivity).hideLoading()
                PreferenceWarp.login = true
                ToastUtils.showToast("领取成功")
                EventBus.getDefault().post(BusMessage(2))
                dismiss()
            }
        })

        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener {
            // Taps go on only when canClick returns true. If yinsi is false, no request is sent.
            if (ClickUtil.canClick()){
                if(PreferenceWarp.yinsi){
                    (requireActivity() as BaseCompatActivity).showLoading()
                    vm.awardFirst()
                }else{
                    ToastUtils.showToast("请先同意用户协议和隐私政策.")
                }

            }
        }
    }

    override fun getContentViewLayoutID(): Int = R.layout.login_df

    /**
     * The ViewModel is made straight from the factory rather than through a ViewModelProvider, so
     * lazy keeps one instance for this fragment.
     */
    val vm: MainVM by lazy {
        defaultViewModelProviderFactory.create(MainVM::class.java)
    }
}
