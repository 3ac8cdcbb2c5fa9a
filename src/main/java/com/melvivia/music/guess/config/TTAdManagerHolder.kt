/*
 * Keeps the ad SDK set-up in one place: init passes a config built from APP_ID to TTAdSdk, and get
 * returns TTAdSdk's ad manager without calling init itself.
 */
package com.melvivia.music.guess.config

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

object TTAdManagerHolder {
    // Placeholder: no real ad app id is kept in the source.
    private const val APP_ID = "YOUR_AD_APP_ID"

    fun init(context: Context) {
        TTAdSdk.init(context, TTAdConfig.Builder().appId(APP_ID).build())
    }

    fun get(): TTAdManager = TTAdSdk.getAdManager()
}
