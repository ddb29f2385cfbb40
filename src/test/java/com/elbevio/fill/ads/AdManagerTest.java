package com.elbevio.fill.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ads.AdNetworkStandIn;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.TestGdx;
import com.elbevio.fill.util.Prefs;
import org.junit.Test;

public class AdManagerTest {

    @Test
    public void onResumeNeedsALaterSessionAndNoPlacementShowsAfterRemoveAds() {
        AdManager ads = TestGdx.game(FillinGame.Platform.DESKTOP).adManager;
        // At one recorded session the onResume placement is held back while restart_game is
        // already allowed; at two sessions onResume opens too.
        Prefs.putLong("sessions_count", 1);
        assertFalse(ads.canShow("onResume"));
        assertTrue(ads.canShow("restart_game"));
        Prefs.putLong("sessions_count", 2);
        assertTrue(ads.canShow("onResume"));
        // Only the show made before setAdsEnabled(false) may raise the counter, so it ends exactly
        // one above this snapshot.
        int shown = AdNetworkStandIn.interstitialsShown;
        ads.showInterstitial("restart_game");

        ads.setAdsEnabled(false);
        ads.showInterstitial("restart_game");
        assertEquals(shown + 1, AdNetworkStandIn.interstitialsShown);
        assertFalse(ads.canShow("onResume"));
    }
}
