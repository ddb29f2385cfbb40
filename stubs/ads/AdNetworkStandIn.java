// Stand-in for the ad network: a rewarded video is always ready and every ad completes at once.
package ads;

public class AdNetworkStandIn {
    /** How many ads were shown, for a test to read back. */
    public static int rewardedShown, interstitialsShown;

    public boolean isRewardedReady() {
        return true;
    }

    /** True when the video was watched to the end, which here is always. */
    public boolean showRewarded() {
        rewardedShown++;
        return true;
    }

    public void showInterstitial(String placement) {
        interstitialsShown++;
    }
}
