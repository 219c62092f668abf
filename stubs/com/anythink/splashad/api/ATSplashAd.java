// Stand-in for the ad SDK: a splash that fills any request with an entry id with a placeholder
// (an orange "Ad" panel) for five seconds; reaches no ad network.
package com.anythink.splashad.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATSplashAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ATSplashAdListener listener;
    private final ATAdInfo info;
    private long millisLeft = 5000;

    // Ticks each second from 5000 ms down, then dismisses
    private final Runnable tick = new Runnable() {
        public void run() {
            if (millisLeft <= 0) {
                dismiss();
                return;
            }
            listener.onAdTick(millisLeft);
            millisLeft -= 1000;
            handler.postDelayed(this, 1000);
        }
    };

    // Loads when made and answers on the main thread; extra is not used
    public ATSplashAd(Activity activity, ViewGroup container, View skipView, String entryId, ATSplashAdListener listener, Object extra) {
        this.listener = listener;
        this.info = new ATAdInfo(entryId);
        handler.post(() -> {
            AdError error = AdError.forEntryId(entryId);
            if (error != null) {
                listener.onNoAdError(error);
                return;
            }
            TextView ad = new TextView(activity);
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(0xFFE65100);
            ad.setOnClickListener(v -> listener.onAdClick(info));
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            skipView.setOnClickListener(v -> dismiss());
            listener.onAdLoaded();
            listener.onAdShow(info);
            tick.run();
        });
    }

    private void dismiss() {
        handler.removeCallbacks(tick);
        listener.onAdDismiss(info);
    }
}
