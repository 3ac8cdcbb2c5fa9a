// Stand-in for com.cj.util (an outside utility library that no registry serves):
// the Application base that hands the library and the com.cj.util functions their context.
package com.cj.util.app

import android.app.Application
import android.content.Context

open class GlobalApplication : Application() {

    companion object {
        /** The running application's context, set before any subclass code in onCreate runs. */
        lateinit var context: Context
    }

    override fun onCreate() {
        context = this
        super.onCreate()
    }
}
