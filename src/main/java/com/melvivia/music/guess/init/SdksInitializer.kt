/*
 * Starts the ad SDK and then Umeng, passing the build flavor's name as Umeng's channel and marking
 * the device as a phone.
 */
package com.melvivia.music.guess.init

import android.content.Context
import androidx.startup.Initializer
import com.melvivia.music.guess.config.ProductFlavorUtil
import com.melvivia.music.guess.config.TTAdManagerHolder
import com.umeng.commonsdk.UMConfigure

/** Sets up the ad SDK and Umeng; run only after the user agrees to the privacy terms. */
class SdksInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        TTAdManagerHolder.init(context)
        UMConfigure.init(
            context, UMENG_APP_KEY, ProductFlavorUtil.getFlavorName(context),
            UMConfigure.DEVICE_TYPE_PHONE, ""
        )
    }

    /**
     * Declares no dependencies, so the start-up library puts it in no order relative to
     * DbInitializer.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    private companion object {
        // Placeholder: no real Umeng app key is kept in the source.
        const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"
    }
}
