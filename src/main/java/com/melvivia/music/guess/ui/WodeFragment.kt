/*
 * Builds the 我的 or 设置 page, chosen by the type argument, and wires its rows. About-us and feedback
 * open their activities, and the privacy and service rows pass a ProductFlavorUtil address to
 * WebViewActivity.forward. The copy row puts the shown link text on the clipboard. Every handler
 * acts only when ClickUtil.canClick() returns true.
 */
package com.melvivia.music.guess.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.cj.util.ClickUtil
import com.melvivia.library.base.fragment.LazyFragment
import com.melvivia.library.utils.ClipBoardUtils
import com.melvivia.library.view.TextImageView
import com.melvivia.music.guess.R
import com.melvivia.music.guess.config.ProductFlavorUtil

class WodeFragment : LazyFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_wode
    companion object {
        /**
         * Create the fragment through here so that type is kept in the arguments; initView reads
         * it back.
         */
        fun newInstance(type:Int): WodeFragment {
            val fragment = WodeFragment()
            val bundle = Bundle()
            bundle.putInt("type",type)
            fragment.arguments = bundle
            return fragment
        }
    }
    var type = 0
    override fun initView() {
        // Missing arguments read as 0, so a fragment made without newInstance shows the 我的 title;
        // any nonzero type shows 设置.
        type = (arguments?.getInt("type") ?: 0)
        if (type == 0){
            requireView().findViewById<TextView>(R.id.tv_title).text = "我的"
        }else{
            requireView().findViewById<TextView>(R.id.tv_title).text = "设置"
        }
        requireView().findViewById<TextImageView>(R.id.tv_aboutus).setOnClickListener {
            if (ClickUtil.canClick()) {
                startActivity(Intent(activity,AboutUsActivity::class.java))
            }
        }
        requireView().findViewById<TextImageView>(R.id.tv_yinsi).setOnClickListener {
            if (ClickUtil.canClick()) {
                // Whether the page loads from the network or from assets depends on whether the
                // returned string starts with http, as WebViewActivity decides.
                WebViewActivity.forward(activity, ProductFlavorUtil.getPrivacyAgreementUrl(activity)) //打开隐私协议
            }
        }
        requireView().findViewById<TextImageView>(R.id.tv_xieyi).setOnClickListener {
            if (ClickUtil.canClick()) {
                WebViewActivity.forward(activity, ProductFlavorUtil.getFuwuHtmlName(activity))
            }
        }
        requireView().findViewById<TextView>(R.id.tv_copy_link).setOnClickListener {
            if (ClickUtil.canClick()) {
                 // Reads the label when the row is clicked and trims surrounding whitespace before
                 // copying.
                 val data = requireView().findViewById<TextView>(R.id.tv_link).text.toString()
                 ClipBoardUtils.clipboardCopyText(data.trim())
            }
        }
        requireView().findViewById<TextImageView>(R.id.tv_fankui).setOnClickListener {
            if (ClickUtil.canClick()) {
                startActivity(Intent(activity,MineFankuiActivity::class.java))
            }
        }
    }

    override fun getData() {
    }

}
