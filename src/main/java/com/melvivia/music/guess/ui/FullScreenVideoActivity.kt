/*
 * Starts a plain activity that calls StatusBarUtil.setSinkStatusBar before setContentView, then
 * shows the activity_splash layout.
 */
package com.melvivia.music.guess.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.melvivia.library.utils.StatusBarUtil
import com.melvivia.music.guess.R

class FullScreenVideoActivity :AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setSinkStatusBar(this,true)
        setContentView(R.layout.activity_splash)
    }
}
