// Stand-in for the ad SDK's native express ad loader (an ad service, not rebuilt here). It serves
// video ads (pattern type 2) at once, calling the listener synchronously.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD
{
    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId,
                           NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Empty in this stub, so the option and play policy set by the bridge change nothing, whereas
     * the real SDK applies them to video playback.
     */
    public void setVideoOption(VideoOption videoOption) {
    }

    public void setVideoPlayPolicy(int videoPlayPolicy) {
    }

    /**
     * Delivers count video ads at once and never calls onNoAD; the real SDK loads from its server
     * and reports back later.
     */
    public void loadAD(int count) {
        List<NativeExpressADView> adList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            NativeExpressADView adView = new NativeExpressADView(context, new AdData(posId, "video ad " + i, 2));
            adView.listener = listener;
            adList.add(adView);
        }
        listener.onADLoaded(adList);
    }

    public interface NativeExpressADListener
    {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> adList);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);
    }
}
