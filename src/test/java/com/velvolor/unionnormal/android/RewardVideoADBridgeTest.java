/*
 * Tests RewardVideoADBridge against the stub RewardVideoAD, which loads at once and, when shown,
 * plays the ad to the end, grants the reward and closes it. Outcomes are checked through the
 * messages that the UnityPlayer stub logs under the tag Unity. Robolectric clears the log before
 * each test, which the exact list comparisons depend on.
 */
package com.velvolor.unionnormal.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dianlong.jldh.MainActivity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoADBridgeTest
{
    /**
     * The exact reports that one load followed by one show must produce, in this order.
     */
    private static final List<String> WATCHED = Arrays.asList(
            "SDKManager.YouLiangHuiSDKReport(3_1)", "SDKManager.YouLiangHuiSDKReport(3_4)",
            "SDKManager.CloseADGroupPanel()", "SDKManager.ReqWatchVideoAdReward()",
            "SDKManager.YouLiangHuiSDKReport(3_6)", "SDKManager.YouLiangHuiSDKReport(3_3)");

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** What the bridges sent to Unity, in order. */
    static List<String> unityMessages() {
        // The log order is the send order, since the stub logs each message as it is sent.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The activity serves as both context and main activity, which load needs before it reports
     * anything.
     */
    private RewardVideoADBridge bridge() {
        RewardVideoADBridge bridge = new RewardVideoADBridge();
        bridge.SetContext(activity);
        bridge.SetMainActivity(activity);
        return bridge;
    }

    @Test
    public void loadThenShowPlaysTheAdOnceAndDropsIt() {
        RewardVideoADBridge bridge = bridge();
        bridge.loadRewardVideoAD();
        bridge.showRewardVideoAD();
        assertEquals(WATCHED, unityMessages());

        // A second show adds nothing, so an ad that has played is not shown again.
        bridge.showRewardVideoAD();
        assertEquals(WATCHED, unityMessages());
    }

    @Test
    public void showBeforeLoadAndLoadWithoutActivitySendNothing() {
        RewardVideoADBridge bridge = new RewardVideoADBridge();
        bridge.showRewardVideoAD();
        bridge.SetContext(activity);
        // The context alone is not enough: without the main activity, load and the following show
        // report nothing.
        bridge.loadRewardVideoAD();
        bridge.showRewardVideoAD();
        assertEquals(0, unityMessages().size());
    }

    @Test
    public void anAdWithinTheMarginOfItsExpiryIsLoadedAgainAndShownOnce() {
        RewardVideoADBridge bridge = bridge();
        bridge.loadRewardVideoAD();
        // The clock is moved to 1000 ms before the ad expires; show must load again first, seen as
        // two entries under the tag "loadRewardVideoAD " with its trailing space, yet Unity still
        // receives a single WATCHED sequence.
        ShadowSystemClock.advanceBy(Duration.ofMillis(RewardVideoAD.VALIDITY_MS - 1000));
        bridge.showRewardVideoAD();
        assertEquals(WATCHED, unityMessages());
        assertEquals(2, ShadowLog.getLogsForTag("loadRewardVideoAD ").size());
    }

    @Test
    public void clickAndErrorAreReported() {
        RewardVideoADBridge bridge = bridge();
        bridge.loadRewardVideoAD();
        bridge.onADClick();
        // The error must raise a toast carrying both its code and its message.
        bridge.onError(new AdError(5004, "no ad"));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.contains("5004") && toast.contains("no ad"));
        // The load itself reports nothing to Unity, so only the click's 3_2 and the error's 3_5
        // appear.
        assertEquals(Arrays.asList("SDKManager.YouLiangHuiSDKReport(3_2)",
                "SDKManager.YouLiangHuiSDKReport(3_5)"), unityMessages());
    }
}
