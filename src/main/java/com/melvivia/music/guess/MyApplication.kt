/*
 * Application entry that installs multidex when the base context is attached and, only while the
 * stored PreferenceWarp.yinsi flag is true, initializes the database and SDK components through
 * AndroidX App Startup.
 */
package com.melvivia.music.guess

import android.content.Context
import androidx.multidex.MultiDex
import androidx.startup.AppInitializer
import com.cj.util.app.GlobalApplication
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.music.guess.init.DbInitializer
import com.melvivia.music.guess.init.SdksInitializer

class MyApplication : GlobalApplication() {
    var myapplication: MyApplication? = null
    override fun onCreate() {
        super.onCreate()
        myapplication = this
        // When the flag is false, neither initializer runs for this process.
        if (PreferenceWarp.yinsi) {
            AppInitializer.getInstance(this).initializeComponent(DbInitializer::class.java)
            AppInitializer.getInstance(this).initializeComponent(SdksInitializer::class.java)
        }
    }
    //分包
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
