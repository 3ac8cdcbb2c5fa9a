// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not served by any registry; ad services are not rebuilt):
// a native ad (the app only names the type).
package com.bytedance.sdk.openadsdk;

public interface TTNativeAd {
}
