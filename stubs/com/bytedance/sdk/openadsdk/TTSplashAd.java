// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not served by any registry; ad services are not rebuilt):
// a blank view whose countdown ends at once.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTSplashAd {
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(View view) {
        this.view = view;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() { return view; }

    // -1: no click action (4 would be a download ad).
    public int getInteractionType() { return -1; }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped, unlike the SDK, which reports download progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    void timeOver() {
        if (listener != null) listener.onAdTimeOver();
    }
}
