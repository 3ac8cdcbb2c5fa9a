/*
 * Hosts a WodeFragment, built with newInstance(1), inside fl_content under a toolbar that is set
 * as the action bar.
 */
package com.melvivia.music.guess.ui

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.melvivia.library.base.BaseToolbarActivity
import com.melvivia.library.utils.StatusBarUtil
import com.melvivia.music.guess.R

class SettingActivity : BaseToolbarActivity(R.layout.activity_setting) {
    override fun setSupportActinBar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // commitAllowingStateLoss avoids the exception commit() throws once activity state is
        // saved, but the transaction can be lost if that state is restored.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content,WodeFragment.newInstance(1)).commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setSinkStatusBar(this,true)
    }
}
