package com.velvolor.unionnormal.android;

import com.dianlong.jldh.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game scripts' part: starts MainActivity, hands it to both bridges and shows their ads.
 * Run with: mvn -B test -Dtest=SDKManagerExample
 */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerExample
{
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RewardVideoADBridge rewardVideo = new RewardVideoADBridge();
        rewardVideo.SetContext(activity);
        rewardVideo.SetMainActivity(activity);
        rewardVideo.loadRewardVideoAD();
        rewardVideo.showRewardVideoAD();

        NativeExpressADBridge nativeExpress = new NativeExpressADBridge();
        nativeExpress.SetContext(activity);
        nativeExpress.SetMainActivity(activity);
        nativeExpress.ProloadVideoAndShowAD();
    }
}
