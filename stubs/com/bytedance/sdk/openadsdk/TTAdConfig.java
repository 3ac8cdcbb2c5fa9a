// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not served by any registry; ad services are not rebuilt):
// the SDK set-up values.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    String appId;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public TTAdConfig build() { return config; }
    }
}
