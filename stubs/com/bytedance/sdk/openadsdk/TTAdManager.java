// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not served by any registry; ad services are not rebuilt):
// makes ad loaders; it asks for no permission.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) { return new TTAdNative(context); }

    public void requestPermissionIfNecessary(Context context) {
    }
}
