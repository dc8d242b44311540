// Stand-in for the ad SDK's native express ad view (an ad service, not rebuilt here): a plain view
// bound to its ad data. render() reports success and exposure and plays a video ad to its end.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.pi.AdData;

import java.util.HashMap;
import java.util.Map;

public class NativeExpressADView extends View
{
    public Map<String, Object> ext = new HashMap<>();
    NativeExpressAD.NativeExpressADListener listener;
    private final AdData adData;
    private NativeExpressMediaListener mediaListener;

    public NativeExpressADView(Context context, AdData adData) {
        super(context);
        this.adData = adData;
        ext.put("clickUrl", "https://ad.invalid/" + adData.getTitle());
    }

    public AdData getBoundData() {
        return adData;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void preloadVideo() {
        if (mediaListener != null) {
            mediaListener.onVideoInit(this);
            mediaListener.onVideoLoading(this);
            mediaListener.onVideoCached(this);
        }
    }

    public void render() {
        if (listener != null) {
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        }
        AdData.VideoPlayer player = adData.getProperty(AdData.VideoPlayer.class);
        if (player != null && mediaListener != null) {
            mediaListener.onVideoReady(this, player.getDuration());
            mediaListener.onVideoStart(this);
            player.play();
            mediaListener.onVideoComplete(this);
        }
    }

    /** Detaches the view from its parent and stops its events. */
    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        listener = null;
        mediaListener = null;
    }
}
