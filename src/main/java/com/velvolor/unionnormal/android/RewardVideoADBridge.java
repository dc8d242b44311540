/*
 * Loads and shows one rewarded video ad and relays its events to Unity's SDKManager object.
 * loadRewardVideoAD needs both context and activity; it drops any previous ad, creates a new one
 * with this object as listener, and onADLoad then marks it loaded. showRewardVideoAD shows it only
 * if it is loaded, not yet shown and more than a second from expiry; otherwise it sets reLoadFlag
 * and reloads, and onADLoad calls showRewardVideoAD again when the flag is set. onReward asks
 * Unity to close a panel and grant the reward, and onADClose drops the ad.
 */
package com.velvolor.unionnormal.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.dianlong.jldh.MainActivity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;

import java.util.Date;
import java.util.Locale;

public class RewardVideoADBridge implements RewardVideoADListener
{
    private static final String TAG =
            RewardVideoADBridge.class.getSimpleName();
    private RewardVideoAD rewardVideoAD;
    /**
     * adLoaded gates showRewardVideoAD; only onADLoad sets it true, and loading and
     * DestroyRewardAD reset it. videoCached is set by onVideoCached.
     */
    private boolean adLoaded;
    private boolean videoCached;

    /**
     * 激励广告是否展示过或已过期，如果true需要在重新加载完成后展示广告
     *
     */
    private boolean reLoadFlag = false;

    private Context mContext;
    public void SetContext(Context contextParam) {
        if (contextParam != null) {
            mContext = contextParam;
        }
    }

    private MainActivity mMainActivity;
    public void SetMainActivity(MainActivity maParam) {
        if (maParam != null) {
            mMainActivity = maParam;
        }
    }

    /**
     * 加载广告
     */
    public void loadRewardVideoAD() {
        // Without both context and activity nothing is loaded, so no callback arrives.
        if (null != mContext && null != mMainActivity) {
            //激励广告加载前，销毁之前的广告
            DestroyRewardAD();
            Log.e("loadRewardVideoAD ", "hahaha");
            boolean volumeOn = true;
            rewardVideoAD = new RewardVideoAD(mMainActivity, "YOUR_APP_ID", getPosID(), this, volumeOn);
            // Cleared before loadAD so a show call made before onADLoad returns early.
            adLoaded = false;
            videoCached = false;
            rewardVideoAD.loadAD();
            Log.e("MainActivity", "激励视频广告onADReceive");
        }
    }

    /**
     * 展示广告
     */
    public void showRewardVideoAD() {
        if (!this.adLoaded) {
            return;
        }
        if (null == rewardVideoAD) {
            return;
        }
        //在展示广告前，需要判断广告是否已经展示过，展示过的广告不能再次拉去展示
        if (!rewardVideoAD.hasShown()) {
            long delta = 1000;  //建议给广告过期时间加个buffer,确保不要在广告过期的时候展示广告成功。
            // Both sides use the elapsed-realtime clock; with an expiry of 100000 ms the ad is
            // shown only while now is below 99000.
            if (SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - delta) {
                //广告未过期，显示广告
                rewardVideoAD.showAD();
                reLoadFlag = false;
            } else {
                Log.i("RewardVideoADBirdge","激励视频广告已过期，请再次请求广告后进行广告展示！");
                reLoadFlag = true;   //如果广告过期则再次加载广告，增加成功率
                // With reLoadFlag set, onADLoad calls showRewardVideoAD as soon as the new ad
                // arrives; a successful show clears the flag.
                loadRewardVideoAD();
            }
        } else {
            Log.i("RewardVideoADBirdge","此条广告已经展示过，请再次请求广告后进行广告展示！");
            reLoadFlag = true; //如果广告已经展示过则再次加载广告，增加成功率
            loadRewardVideoAD();
        }
    }

    @Override
    public void onADLoad() {
        this.adLoaded = true;
        // Converts the expiry from elapsed-realtime to wall-clock time by adding the time left to
        // currentTimeMillis; e.g. 60000 ms left gives a Date one minute from now.
        String message = "load ad success ! expireTime = " + new Date(
                System.currentTimeMillis() + rewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime());
        //get eCPM after ad loaded
        Log.d(TAG,"eCPM = " + rewardVideoAD.getECPM() + " , eCPMLevel = "
                + rewardVideoAD.getECPMLevel());

        // Completes a reload started by showRewardVideoAD for a shown or expired ad.
        if (reLoadFlag) {
            showRewardVideoAD();
        }
    }

    @Override
    public void onVideoCached() {
        this.videoCached = true;
        Log.i(TAG,"onVideoCached");
    }

    @Override
    public void onADShow() {
        Log.i(TAG,"onADShow");
        UnityPlayer.UnitySendMessage("SDKManager","YouLiangHuiSDKReport", "3_1");
    }

    @Override
    public void onADExpose() {
        Log.i(TAG,"onADExpose");
    }

    @Override
    public void onReward() {
        Log.i(TAG,"onReward");

        //在此可以激励用户领奖了，其他页面/逻辑
        Log.i(TAG,"Java 激励视频看完领奖请求");
        // Three messages go out in order: close the panel, request the reward, then report "3_6".
        UnityPlayer.UnitySendMessage("SDKManager","CloseADGroupPanel", "");

        UnityPlayer.UnitySendMessage("SDKManager","ReqWatchVideoAdReward", "");
        UnityPlayer.UnitySendMessage("SDKManager","YouLiangHuiSDKReport", "3_6");
    }

    @Override
    public void onADClick() {
        String clickUrl = (String) rewardVideoAD.getExts().get("clickUrl");

        Log.i(TAG,"onADClick clickUrl: " + clickUrl);
        UnityPlayer.UnitySendMessage("SDKManager","YouLiangHuiSDKReport", "3_2");
    }

    @Override
    public void onVideoComplete() {
        Log.i(TAG,"onVideoComplete");
        UnityPlayer.UnitySendMessage("SDKManager","YouLiangHuiSDKReport", "3_4");
    }

    @Override
    public void onADClose() {
        Log.i(TAG,"onADClose");
        UnityPlayer.UnitySendMessage("SDKManager","YouLiangHuiSDKReport", "3_3");
        // Dropping the ad means the next showRewardVideoAD returns early until a new load
        // completes.
        DestroyRewardAD();
    }

    @Override
    public void onError(AdError error) {
        String logMessage = String.format(
                Locale.getDefault(),
                "onError, error code: %d, error msg: %s",
                error.getErrorCode(),
                error.getErrorMsg()
        );
        //激励视频广告加载失败的时候，错误信息回调在这里
        Toast.makeText(mContext, logMessage, Toast.LENGTH_LONG).show();

        // After the toast, "3_5" is reported; no reload is started here.
        UnityPlayer.UnitySendMessage("SDKManager","YouLiangHuiSDKReport", "3_5");
    }

    private String getPosID() {
        return UnionConstants.RewardVideoPosID;
    }

    private void DestroyRewardAD() {
        if (null!=rewardVideoAD) {
            // This only drops the reference and resets the load flags. No SDK destroy call is made.
            // reLoadFlag stays, so that a reload asked for by showRewardVideoAD is shown in onADLoad.
            rewardVideoAD = null;

            adLoaded = false;
            videoCached = false;

            Log.e(TAG,"DestroyRewardAD");
        }
    }
}
