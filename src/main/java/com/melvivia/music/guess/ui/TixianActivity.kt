/*
 * Hosts the withdrawal screen: the activity sets its toolbar as the action bar, then initView puts
 * a new TixianFragment into fl_content, reusing the activity_setting layout.
 */
package com.melvivia.music.guess.ui

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.melvivia.library.base.BaseToolbarActivity
import com.melvivia.library.utils.StatusBarUtil
import com.melvivia.music.guess.R

class TixianActivity : BaseToolbarActivity(R.layout.activity_setting) {
    override fun setSupportActinBar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setSinkStatusBar(this,true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // replace, not add, so a recreated activity still ends up with a single fragment in
        // fl_content.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_content,TixianFragment())
            .commitAllowingStateLoss()
    }
}
