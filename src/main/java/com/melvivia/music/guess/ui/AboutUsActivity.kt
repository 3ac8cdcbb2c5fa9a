/*
 * Shows an about screen whose version label joins a fixed prefix with getVersionName(), and whose
 * tv_apply button only shows a fixed toast when ClickUtil.canClick() allows it.
 */
package com.melvivia.music.guess.ui

import android.os.Bundle
import android.widget.TextView

import com.cj.util.ClickUtil
import com.melvivia.library.base.BaseToolbarActivity
import com.melvivia.library.extentions.getVersionName
import com.melvivia.library.utils.ToastUtils
import com.melvivia.music.guess.R

class AboutUsActivity : BaseToolbarActivity(R.layout.activity_aboutus) {

    /**
     * Implements the base class hook, spelled setSupportActinBar, by handing the layout's toolBar
     * view to the action bar.
     */
    override fun setSupportActinBar() {
        setSupportActionBar(findViewById(R.id.toolBar))
    }

    override fun initView(savedInstanceState: Bundle?) {
        val tvVersion=findViewById<TextView>(R.id.tv_version)
        tvVersion.text="当前版本"+getVersionName()
        findViewById<TextView>(R.id.tv_apply).setOnClickListener {
            if(ClickUtil.canClick()){
                ToastUtils.showToast("当前已经是最新版本了")
            }
        }
    }
}
