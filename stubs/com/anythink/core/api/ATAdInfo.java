// Stand-in for the ad SDK: describes the ad an event is about; reaches no ad network.
package com.anythink.core.api;

public class ATAdInfo {
    private final String adsourceId;

    public ATAdInfo(String adsourceId) {
        this.adsourceId = adsourceId;
    }

    // The entry id the ad was requested for
    public String getAdsourceId() {
        return adsourceId;
    }

    // The stand-in is no ad network, so it reports 0
    public int getNetworkType() {
        return 0;
    }
}
