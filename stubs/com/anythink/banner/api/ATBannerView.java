// Stand-in for the ad SDK: a banner that fills any request with an entry id with a placeholder
// (a blue "Ad" panel and a "Close" button); reaches no ad network.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATBannerListener listener;
    private String unitId;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void loadAd() {
        final String entryId = unitId;
        handler.post(() -> {
            // clean() before the answer ends the request
            if (listener == null) {
                return;
            }
            AdError error = AdError.forEntryId(entryId);
            if (error != null) {
                listener.onBannerFailed(error);
                return;
            }
            ATAdInfo info = new ATAdInfo(entryId);
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(0xFF1565C0);
            ad.setOnClickListener(v -> listener.onBannerClicked(info));
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            Button close = new Button(getContext());
            close.setText("Close");
            close.setOnClickListener(v -> listener.onBannerClose());
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            listener.onBannerLoaded();
            listener.onBannerShow(info);
        });
    }

    // Takes the placeholder out; no event follows
    public void clean() {
        removeAllViews();
        listener = null;
    }
}
