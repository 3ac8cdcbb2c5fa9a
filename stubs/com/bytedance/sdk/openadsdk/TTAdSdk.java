// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not served by any registry; ad services are not rebuilt):
// set-up and the one ad manager; nothing is contacted.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() { return MANAGER; }
}
