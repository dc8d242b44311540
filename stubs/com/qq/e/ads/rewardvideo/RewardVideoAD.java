// Stand-in for the ad SDK's reward video ad (an ad service, not rebuilt here). It serves an ad at
// once: loadAD() sets the expiry and reports the load, showAD() plays the ad through as a viewer
// who watches it to the end and closes it. The listener is called synchronously.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD
{
    /** How long a loaded ad may be shown. */
    public static final long VALIDITY_MS = 30 * 60 * 1000;

    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener,
                         boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        expireTimestamp = SystemClock.elapsedRealtime() + VALIDITY_MS;
        shown = false;
        listener.onADLoad();
        listener.onVideoCached();
    }

    /** On the SystemClock.elapsedRealtime clock. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        shown = true;
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward();
        listener.onADClose();
    }

    public int getECPM() {
        return 100;
    }

    public String getECPMLevel() {
        return "A";
    }

    public Map<String, Object> getExts() {
        Map<String, Object> exts = new HashMap<>();
        exts.put("clickUrl", "https://ad.invalid/" + posId);
        return exts;
    }
}
