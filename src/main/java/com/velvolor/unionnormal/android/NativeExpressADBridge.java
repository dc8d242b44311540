/*
 * Loads one native express ad through the ad SDK and shows it in a title-less dialog anchored near
 * the bottom of the screen, sending lifecycle codes to Unity's SDKManager object through
 * UnitySendMessage. SetContext and SetMainActivity must be called before ProloadVideoAndShowAD,
 * which builds the FrameLayout container from the activity and then calls refreshAd. refreshAd
 * creates the loader with this object as listener and asks for one ad. onADLoaded keeps the first
 * returned view; a video ad with preloading on waits for the media listener's onVideoCached to
 * show the dialog, and any other ad is shown and rendered at once. onADClosed dismisses the dialog
 * and clears the container.
 */
package com.velvolor.unionnormal.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dianlong.jldh.DisplayUtil;
import com.dianlong.jldh.MainActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class NativeExpressADBridge implements NativeExpressAD.NativeExpressADListener {

    private static final String TAG = "NativeExpressActivity";

    /**
     * The ad view held now; each onADLoaded destroys the old one and replaces it, and both display
     * paths put this view into the dialog and call render on it.
     */
    private NativeExpressADView nativeExpressADView;
    private NativeExpressAD nativeExpressAD;


    /**
     * Set to 340 and -2 in refreshAd; they are read only by getMyADSize, along with the two flags,
     * which this class never assigns, so they stay false.
     */
    private int adWidth, adHeight;
    private boolean isAdFullWidth, isAdAutoHeight;

    private Context mContext;

    /**
     * Null is ignored, so an earlier context is kept; this context builds the ad loader and every
     * dialog.
     */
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
     * Set true by ProloadVideoAndShowAD; onADLoaded clears it for non-video ads, which picks the
     * immediate-show path instead of waiting for onVideoCached.
     */
    private boolean isPreloadVideo;


    private String getPosId() {
        return UnionConstants.NativeExpressADPosID;
    }

    private int getMinVideoDuration() {
        return 0;
    }

    private int getMaxVideoDuration() {
        return 0;
    }


    /**
     * 广告容器
     */
    private ViewGroup container;
    /**
     * Attached only to video ads in onADLoaded; most callbacks just log, while onVideoCached shows
     * the dialog and onVideoComplete and onVideoError send report codes.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView adView) {
            // If the bound data has no video player property, getVideoInfo returns null and the
            // log prints "null".
            Log.i(TAG, "onVideoInit: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView adView) {
            Log.i(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoCached(NativeExpressADView adView) {
            Log.i(TAG, "onVideoCached");
            // 预加载视频完成后，在对话框中展示广告
            if (isPreloadVideo && nativeExpressADView != null) {

                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }

                Log.e("NativeExpressADBridge","yyyyy");
                // A Dialog needs a context that can host a window, normally an Activity, so
                // mContext must be one; this replaces the field without dismissing an earlier
                // dialog here, which onADLoaded does before each load.
                mAdDialog = new Dialog(mContext);
                // requestFeature has to run before setContentView, or the window throws. The size
                // is set after setContentView, which makes a dialog's window wrap its content.
                mAdDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                mAdDialog.setContentView(nativeExpressADView);
                WindowManager.LayoutParams wmParams = mAdDialog.getWindow().getAttributes();

                wmParams.format = PixelFormat.TRANSLUCENT;
                wmParams.alpha = 1.0f;

                // Window layout sizes are in raw pixels, not dp, so 250 by 200 takes up less of
                // the screen on denser displays.
                wmParams.width = 250;
                wmParams.height = 200;

                Log.e("從下起高度 ",String.valueOf(DisplayUtil.getScreenRelatedInformation(mContext,"h")));
                // verticalMargin is a fraction of the screen height; with BOTTOM gravity, 0.13
                // lifts the dialog by 13%, e.g. 260 px on a 2000 px tall screen.
                wmParams.verticalMargin = 0.13f;
                wmParams.gravity = Gravity.BOTTOM| Gravity.CENTER;
                mAdDialog.getWindow().setAttributes(wmParams);
                // Back key and outside touches do not close it; it is dismissed in onADClosed or
                // before the next load.
                mAdDialog.setCancelable(false);
                mAdDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                Log.e("NativeExpressADBridge","yyyy");
                mAdDialog.show();
                Log.e("NativeExpressADBridge","zzzz");
                // render runs after show, so onRenderSuccess or onRenderFail arrives while the
                // dialog is already visible.
                nativeExpressADView.render();
            }
        }

        @Override
        public void onVideoReady(NativeExpressADView adView, long videoDuration) {
            Log.i(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView adView) {
            Log.i(TAG, "onVideoStart: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView adView) {
            Log.i(TAG, "onVideoPause: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView adView) {
            Log.i(TAG, "onVideoComplete: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
            // Sends "2_4" to SDKManager's YouLiangHuiSDKReport; "2_5" is sent for video errors,
            // load failures and render failures alike, so that code alone does not say which one
            // happened.
            UnityPlayer.UnitySendMessage("SDKManager","YouLiangHuiSDKReport", "2_4");
        }

        @Override
        public void onVideoError(NativeExpressADView adView, AdError error) {
            Log.i(TAG, "onVideoError");
            UnityPlayer.UnitySendMessage("SDKManager","YouLiangHuiSDKReport", "2_5");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView adView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView adView) {
            Log.i(TAG, "onVideoPageClose");
        }
    };

    private Dialog mAdDialog;

    /**
     * 请求广告
     */
    public void ProloadVideoAndShowAD() {
        // The container is built only when the activity has been set, and onADLoaded reads it, so
        // SetMainActivity must come first.
        if (mMainActivity != null) {
            container = new FrameLayout(mMainActivity);
            Log.e(TAG,"gen container");
        }
        // This entry point always turns preloading on, so a video ad is shown only after its video
        // is cached.
        isPreloadVideo = true;
        refreshAd();
    }

    /**
     * 拉取广告，成功拉取到广告后需要手动调用NativeExpressADView.render方法进行渲染
     */
    private void refreshAd() {
        try {
            // Both strings checked are non-empty constants, so this test passes on every call and
            // the body always runs.
            if (!checkEditTextEmpty()) {
                // The constants parse to 340 and -2; the catch below handles a
                // NumberFormatException from this parsing.
                adWidth = Integer.valueOf("340");
                adHeight = Integer.valueOf("-2");
                hideSoftInput();
                // The size is passed as 340 by auto height, not read from adWidth and adHeight.
                nativeExpressAD = new NativeExpressAD(mContext, new ADSize(340, ADSize.AUTO_HEIGHT), "YOUR_APP_ID", getPosId(), this);
                // Video ads get auto-play policy 1 with sound on; the same value 1 goes to
                // setVideoPlayPolicy below.
                nativeExpressAD.setVideoOption(new VideoOption.Builder()
                        .setAutoPlayPolicy(1)
                        .setAutoPlayMuted(false)
                        .build());
                nativeExpressAD.setVideoPlayPolicy(1);
                // Asks for one ad; the result arrives at onADLoaded, or at onNoAD on failure.
                nativeExpressAD.loadAD(1);
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "ad size invalid.");
        }
    }

    /**
     * Runs checkEditTextEmpty only while a view is held; no size is changed here.
     */
    private void resizeAd() {
        if (nativeExpressADView != null) {
            try {
                checkEditTextEmpty();
            } catch (NumberFormatException e) {
                Log.w(TAG, "ad size invalid.");
            }
        }
    }

    /**
     * 获取广告信息
     * @return 返回广告信息字符串
     */
    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        // Returns null when the view has no bound data, else a string like
        // "title:T,desc:D,patternType:2, video info: {...}", where the video part is added only
        // for pattern type 2.
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("title:").append(adData.getTitle()).append(",")
                    .append("desc:").append(adData.getDesc()).append(",")
                    .append("patternType:").append(adData.getAdPatternType());
            // 2: 视频广告
            if (adData.getAdPatternType() == 2) {
                infoBuilder.append(", video info: ")
                        .append(getVideoInfo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            Log.d(TAG,"eCPM = " + adData.getECPM() + " , eCPMLevel = " + adData.getECPMLevel()
                    + " , videoDuration = " + adData.getVideoDuration());
            return infoBuilder.toString();
        }
        return null;
    }

    /**
     * 返回视频信息
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        // Builds "{state:S,duration:D,position:P}" from the player, or returns null when there is
        // no player.
        if (videoPlayer != null) {
            StringBuilder videoBuilder = new StringBuilder();
            videoBuilder.append("{state:").append(videoPlayer.getVideoState()).append(",")
                    .append("duration:").append(videoPlayer.getDuration()).append(",")
                    .append("position:").append(videoPlayer.getCurrentPosition())
                    .append("}");
            return videoBuilder.toString();
        }
        return null;
    }

    @Override
    public void onNoAD(AdError error) {
        //广告请求失败
        Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()));
        // The same "2_5" code as render and video errors; nothing is retried here.
        UnityPlayer.UnitySendMessage("SDKManager","YouLiangHuiSDKReport", "2_5");
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        //广告请求成功
        Log.i(TAG, "onADLoaded: " + adList.size());

        // The previous ad view is destroyed and its dialog dismissed before both are replaced, so
        // only one is held at a time.
        if (null != nativeExpressADView) {
            nativeExpressADView.destroy();
        }
        if (mAdDialog != null) {
            mAdDialog.dismiss();
        }

        // The container is made visible on every load; onADClosed hides it again with GONE.
        if (container.getVisibility() != View.VISIBLE)
        {
            container.setVisibility(View.VISIBLE);
            Log.e("setVisibility0 ","visible");
        } else {
            Log.e("setVisibility1 ","not visible");
        }

        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        // Only the first view is used, matching the request for one ad in loadAD(1); an empty list
        // would throw here.
        nativeExpressADView = adList.get(0);
        Log.i(TAG, "onADLoaded, video info: " + getAdInfo(nativeExpressADView));


        // 2: 视频广告
        if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
            nativeExpressADView.setMediaListener(mediaListener);
            if (isPreloadVideo) {
                nativeExpressADView.preloadVideo();
            }
        } else {
            isPreloadVideo = false;
        }

        // Reached for non-video ads, or for video ads when preloading is off; builds the same
        // bottom-anchored 250 by 200 dialog as onVideoCached, except that the window background is
        // not set to transparent here.
        if (!isPreloadVideo) {
            Log.e("MainActivity ","原生广告render");
            Log.e("NativeExpressADBridge","xxxxx");
            mAdDialog = new Dialog(mContext);
            // This must come before setContentView, and the size after it.
            mAdDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            mAdDialog.setContentView(nativeExpressADView);
            WindowManager.LayoutParams wmParams = mAdDialog.getWindow().getAttributes();

            wmParams.format = PixelFormat.TRANSLUCENT;
            wmParams.alpha = 1.0f;

            wmParams.width = 250;
            wmParams.height = 200;
            Log.e("","");
            Log.e("從下起高度 ",String.valueOf(DisplayUtil.getScreenRelatedInformation(mContext,"h")));
            wmParams.verticalMargin = 0.13f;
            wmParams.gravity = Gravity.BOTTOM|Gravity.CENTER;
            mAdDialog.getWindow().setAttributes(wmParams);
            mAdDialog.setCancelable(false);
            Log.e("NativeExpressADBridge","yyyy");
            mAdDialog.show();
            Log.e("NativeExpressADBridge","zzzz");
            nativeExpressADView.render();
        }
    }

    /**
     * dip2Px 根据指定的上下文环境将dp值转换成px值
     * @param context  用于获得屏幕密度的上下文对象
     * @param dipValue 传入的dp值
     * @return 返回dp值对应的px值
     */
    private float dip2Px(Context context, float dipValue) {
        // Multiplies by screen density and adds 0.5 so a later int cast rounds; e.g. 100 dp at
        // density 2.75 gives 275.5, which casts to 275.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (dipValue * scale + 0.5f);
    }

    /**
     * addAdView 向视图层级中添加广告视图
     *
     * @param activity   应用或者游戏环境中的Activity
     * @param view       加载到activity中的广告视图
     * @param lp         定义好的视图布局参数
     */
    public void addAdView(Activity activity, View view, ViewGroup.LayoutParams lp) {
        // Does nothing if any argument is null or the activity has no content frame.
        if (activity != null && view != null && lp != null) {
            ViewGroup viewGroup = getRootLayout(activity);
            if (viewGroup != null) viewGroup.addView(view, lp);
        }
    }


    /**
     * getRootLayout 获取根布局
     *
     * @param activity   应用或者游戏环境中的Activity
     * @return 返回根布局对象
     */
    public ViewGroup getRootLayout(Activity activity) {
        if (activity == null) return null;
        // android.R.id.content is the frame that holds the activity's content view.
        return activity.findViewById(android.R.id.content);
    }

    /**
     * removeAdView 从界面上删除指定的广告
     *
     * @param activity 应用或者游戏环境中的Activity
     * @param view     待删除的广告视图
     */
    public void removeAdView(Activity activity, View view) {
        if (activity != null && view != null) {
            ViewGroup viewGroup = getRootLayout(activity);
            if (viewGroup != null) viewGroup.removeView(view);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.i(TAG, "onRenderFail");
        UnityPlayer.UnitySendMessage("SDKManager","YouLiangHuiSDKReport", "2_5");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.i(TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.i(TAG, "onADExposure");
        UnityPlayer.UnitySendMessage("SDKManager","YouLiangHuiSDKReport", "2_1");
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        // Reads "clickUrl" from the view's ext map and only logs it.
        Log.i(TAG, "onADClicked"+adView.ext.get("clickUrl"));
        UnityPlayer.UnitySendMessage("SDKManager","YouLiangHuiSDKReport", "2_2");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.i(TAG, "onADClosed");
        // 广告关闭后的回调
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        if (mAdDialog != null) {
            Log.e(TAG,"onADClosed mAdDialog.dismiss");
            mAdDialog.dismiss();
        }

        // Sends "2_3" after the UI has been cleared.
        UnityPlayer.UnitySendMessage("SDKManager","YouLiangHuiSDKReport", "2_3");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
        Log.i(TAG, "onADCloseOverlay");
    }


    /**
     * Intent extra keys read by getVideoOption.
     */
    private static final String NONE_OPTION = "none_option";
    private static final String NETWORK = "network";
    private static final String MUTE = "mute";

    private static final String DETAIL_PAGE_MUTED = "detail_page_muted";

    /**
     * 根据Intent生成对应的视频参数配置VideoOption
     *
     * @return VideoOption
     */
    public static VideoOption getVideoOption(Intent intent) {
        // A null intent or none_option set to true gives null; missing extras default to policy 1,
        // auto-play muted true and detail page muted false.
        if (intent == null) {
            return null;
        }
        boolean noneOption = intent.getBooleanExtra(NONE_OPTION, false);
        if (noneOption) {
            return null;
        }
        VideoOption.Builder builder = new VideoOption.Builder();
        int autoPlayPolicy = intent.getIntExtra(NETWORK, 1);
        builder.setAutoPlayPolicy(autoPlayPolicy);

        boolean autoPlayMuted = intent.getBooleanExtra(MUTE, true);
        builder.setAutoPlayMuted(autoPlayMuted);

        boolean detailPageMuted = intent.getBooleanExtra(DETAIL_PAGE_MUTED, false);
        builder.setDetailPageMuted(detailPageMuted);

        return builder.build();
    }

    /**
     * 根据广告参数配置生成视频播放策略
     *
     * @return 视频策略
     */
    public static int getVideoPlayPolicy(int autoPlayPolicy, Context context) {
        // Values 1 and 2 pass through; 0 becomes 1 when Wi-Fi is connected and 2 otherwise; any
        // other value, e.g. 5, gives 0. The context is used only for case 0.
        switch (autoPlayPolicy) {
            case 1:
                return 1;
            case 0:
                // 仅wifi下自动播放：wifi已连接时返回1，否则返回2
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) { // 如果wifi已连接
                    return 1;
                } else {
                    return 2;
                }
            case 2:
                return 2;
            default:
                return 0;
        }
    }


    /**
     * Both strings are non-empty constants, so this returns false every time.
     */
    private boolean checkEditTextEmpty() {
        String width = "340";
        String height = "-2";
        return TextUtils.isEmpty(width) || TextUtils.isEmpty(height);
    }

    /**
     * Empty body, so the call in refreshAd has no effect.
     */
    private void hideSoftInput() {
    }


    /**
     * 根据广告的宽高设置计算出广告的展示宽高
     *
     * @return 返回ADSize的对象，对象中存放了计算之后的宽高值
     */
    private ADSize getMyADSize() {
        // With both flags false this returns ADSize(adWidth, adHeight), i.e. 340 by -2 once
        // refreshAd has run.
        int width = isAdFullWidth ? ADSize.FULL_WIDTH : adWidth;
        int height = isAdAutoHeight ? ADSize.AUTO_HEIGHT : adHeight;
        return new ADSize(width, height);
    }
}
