// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not served by any registry; ad services are not rebuilt):
// an interstitial that renders a blank view; showing it does nothing.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTNativeExpressAd {
    private final View view;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(View view, AdSlot slot) {
        this.view = view;
        this.slot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
        });
    }

    public void showInteractionExpressAd(Activity activity) {
    }
}
