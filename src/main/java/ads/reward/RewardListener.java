/*
 * Deprecated callbacks for ad lifecycle events, earned rewards, video completion and integer error
 * codes.
 */
package ads.reward;

@Deprecated
public interface RewardListener {

    void onAdLoaded();

    void onAdFailedToLoad();

    void onAdOpened();

    void onAdClosed();

    void onAdClicked();

    void onUserEarnedReward(RewardItem reward);

    void onRewardedVideoCompleted();

    void onAdError(int errorCode);
}
