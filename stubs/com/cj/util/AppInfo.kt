// Stand-in for com.cj.util (an outside utility library that no registry serves): app and screen facts
// read through GlobalApplication.context.
package com.cj.util

import com.cj.util.app.GlobalApplication

fun verNameF(): String = GlobalApplication.context.run {
    packageManager.getPackageInfo(packageName, 0).versionName ?: ""
}

fun screenWidthF(): Int = GlobalApplication.context.resources.displayMetrics.widthPixels
