package com.elbevio.fill.ads;

import ads.AdNetworkStandIn;
import com.elbevio.fill.level.GameSettings;
import com.elbevio.fill.util.Logger;
import com.elbevio.fill.util.Prefs;

/**
 * The game's ad rules; showing an ad is the ad network's. Ads are on until remove-ads turns them
 * off (kept in Prefs "ads_removed"). Rewarded videos are the player's choice and are not ads
 * that remove-ads removes.
 */
public class AdManager {
    private final AdNetworkStandIn network = new AdNetworkStandIn();
    private boolean debug;

    /** In debug every placement decision is logged. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setAdsEnabled(boolean enabled) {
        Prefs.putBoolean("ads_removed", !enabled);
    }

    /**
     * No placement shows once ads are off. "onResume" (the fairy bonus offered over the resumed
     * screen) also needs a rewarded video ready and a session after the first.
     */
    public boolean canShow(String placement) {
        boolean can = !Prefs.getBoolean("ads_removed") && (!"onResume".equals(placement)
                || (isRewardedReady() && GameSettings.getInstance().getSessionsCount() > 1));
        if (debug) {
            Logger.log("ads", placement + " can show: " + can);
        }
        return can;
    }

    public boolean isRewardedReady() {
        return network.isRewardedReady();
    }

    /** True once the video was watched to the end; false when it was closed early or did not load. */
    public boolean showRewardedVideo() {
        return network.showRewarded();
    }

    public void showInterstitial(String placement) {
        if (canShow(placement)) {
            network.showInterstitial(placement);
        }
    }
}
