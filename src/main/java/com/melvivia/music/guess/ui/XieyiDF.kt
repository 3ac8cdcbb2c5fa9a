/*
 * Shows a consent dialog for the service agreement and privacy policy that can only be closed
 * through its two buttons. init sets the title and a sentence in which the two bracketed titles
 * are clickable links to WebViewActivity. Agreeing saves PreferenceWarp.yinsi and runs the
 * callback. Cancelling opens MainActivity2 and finishes the host activity.
 */
package com.melvivia.music.guess.ui

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.melvivia.library.base.BaseDialogFragment
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.utils.ResourcesUtils
import com.melvivia.music.guess.MainActivity2
import com.melvivia.music.guess.R
import com.melvivia.music.guess.config.ProductFlavorUtil

/**
 * agreeClick runs after the dialog is dismissed; the host stays open so it can move on itself.
 * The default gives the no-argument constructor that Android uses to restore the dialog; the host
 * shows a new one with its callback when it is created again.
 */
class XieyiDF(private val agreeClick: ()-> Unit = {}) : BaseDialogFragment() {

    override fun onStart() {
        super.onStart()
        // Back presses and outside taps do nothing, so the user must choose agree or cancel; this
        // runs in onStart, once the dialog exists.
        getDialog()?.setCancelable(false)
        getDialog()?.setCanceledOnTouchOutside(false)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.df_xieyi
    }
    override fun initView(mContentView: View?) {

    }
    override fun init() {
        requireView().findViewById<TextView>(R.id.tv_title).text = "隐私政策&用户协议"
        requireView().findViewById<TextView>(R.id.tv_xieyi).text = initXieyiSpan()
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        requireView().findViewById<TextView>(R.id.tv_xieyi).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // The flag is stored before the dialog closes.
            PreferenceWarp.yinsi = true
            dismiss()
            agreeClick.invoke()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // This path does not write PreferenceWarp.yinsi.
            startActivity(Intent(activity,MainActivity2::class.java))
            activity?.finish()
            dismiss()
        }
    }
    // Offsets are character indexes into the fixed sentence: 8 to 16 covers 《用户服务协议》 and 17 to 23
    // covers 《隐私政策》, ending at the string length of 23, so any change to the wording needs new
    // offsets.
    fun initXieyiSpan(): SpannableString {
        val spanString: SpannableString = SpannableString("请充分阅读并理解《用户服务协议》和《隐私政策》")
        val foregroundColorSpan = ForegroundColorSpan(ResourcesUtils.parseColor("#FF0574EC"))
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the link color set by super but removes the underline.
                ds.isUnderlineText = false
            }
            override fun onClick(widget: View) {
                WebViewActivity.forward(activity, ProductFlavorUtil.getFuwuHtmlName(activity))
            }
        }
        // The color span and the click span share one range, so the highlighted text is exactly
        // the text that can be tapped.
        spanString.setSpan(foregroundColorSpan, 8, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanString.setSpan(clickableSpan1, 8, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                WebViewActivity.forward(activity, ProductFlavorUtil.getPrivacyAgreementUrl(activity))
            }
        }
        // 同一个 span 对象只能挂在一处，第二段需要单独的颜色 span
        val foregroundColorSpan2 = ForegroundColorSpan(ResourcesUtils.parseColor("#FF0574EC"))
        spanString.setSpan(foregroundColorSpan2, 17, 23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanString.setSpan(clickableSpan2, 17, 23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spanString
    }
}
