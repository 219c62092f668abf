// Stand-in for the ad SDK: an interstitial that fills any request with an entry id and plays
// through at once when shown; reaches no ad network.
package com.anythink.interstitial.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String entryId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String entryId) {
        this.entryId = entryId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        handler.post(() -> {
            AdError error = AdError.forEntryId(entryId);
            if (error != null) {
                listener.onInterstitialAdLoadFail(error);
            } else {
                ready = true;
                listener.onInterstitialAdLoaded();
            }
        });
    }

    public void show() {
        ready = false;
        ATAdInfo info = new ATAdInfo(entryId);
        handler.post(() -> {
            listener.onInterstitialAdShow(info);
            listener.onInterstitialAdVideoStart();
            listener.onInterstitialAdVideoEnd();
            listener.onInterstitialAdClose(info);
        });
    }
}
