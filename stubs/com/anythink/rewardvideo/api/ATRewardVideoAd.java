// Stand-in for the ad SDK: a rewarded video that fills any request with an entry id and plays
// through at once when shown, earning the reward; reaches no ad network.
package com.anythink.rewardvideo.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String entryId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String entryId) {
        this.entryId = entryId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        handler.post(() -> {
            AdError error = AdError.forEntryId(entryId);
            if (error != null) {
                listener.onRewardedVideoAdFailed(error);
            } else {
                ready = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public void show() {
        ready = false;
        ATAdInfo info = new ATAdInfo(entryId);
        handler.post(() -> {
            listener.onRewardedVideoAdPlayStart(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }
}
