/*
 * Opens the system app details screen for the calling activity's own package, addressed by a
 * package: URI.
 */
package com.melvivia.library.permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionSetting {
    fun execute(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
