/*
 * Drives NativeExpressADBridge under Robolectric against the stub ad SDK, which delivers ads
 * synchronously, so each bridge call has shown its dialog or sent its Unity reports by the time it
 * returns. Each test gets a fresh activity and bridge, set up in the instance initializer before
 * the test runs. Reports are read back through unityMessages from RewardVideoADBridgeTest, and the
 * shown ad is reached through the latest dialog that ShadowDialog saw.
 */
package com.velvolor.unionnormal.android;

import static com.velvolor.unionnormal.android.RewardVideoADBridgeTest.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dianlong.jldh.MainActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NativeExpressADBridgeTest
{
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final NativeExpressADBridge bridge = new NativeExpressADBridge();

    {
        // The initializer runs after the field initializers, so activity is already built when it
        // is handed to both setters.
        bridge.SetContext(activity);
        bridge.SetMainActivity(activity);
    }

    /** Checks the latest dialog's window and gives the ad view that it holds. */
    private static View shownAdView() {
        // Only the most recent dialog is checked, so call this right after the call that should
        // have opened the ad's dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The expected window is 250 by 200 pixels, pinned to the bottom centre and lifted by 0.13
        // of its container's height.
        assertEquals(250, params.width);
        assertEquals(200, params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, params.gravity);
        assertEquals(0.13f, params.verticalMargin, 0f);
        // The ad view is expected as the first child of the dialog's content frame.
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void videoAdShowsInItsDialogUntilClosedAndIsDestroyedByTheNextLoad() {
        bridge.ProloadVideoAndShowAD();
        NativeExpressADView adView = (NativeExpressADView) shownAdView();
        assertEquals(Arrays.asList("SDKManager.YouLiangHuiSDKReport(2_1)",
                "SDKManager.YouLiangHuiSDKReport(2_4)"), unityMessages());

        // The close callback is invoked directly; the dialog must hide, and 2_3 becomes the third
        // report after the load's 2_1 and 2_4.
        bridge.onADClosed(adView);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("SDKManager.YouLiangHuiSDKReport(2_3)", unityMessages().get(2));

        // The stub's destroy detaches a view from its parent, so a null parent shows that loading
        // again destroyed the old ad.
        bridge.ProloadVideoAndShowAD();
        assertNull(adView.getParent());
    }

    @Test
    public void pictureAdIsShownAtOnceAndNoAdIsReported() {
        bridge.ProloadVideoAndShowAD();
        // Pattern type 1 gives AdData no video player, so this view stands for a picture ad, which
        // must be the very view shown.
        NativeExpressADView picture = new NativeExpressADView(activity, new AdData("t", "d", 1));
        bridge.onADLoaded(Collections.singletonList(picture));
        assertSame(picture, shownAdView());

        bridge.onNoAD(new AdError(5004, "no ad"));
        // 2_5 sits at index 2, so handing over the picture ad added no report after the first
        // load's two.
        assertEquals("SDKManager.YouLiangHuiSDKReport(2_5)", unityMessages().get(2));
    }

    @Test
    public void adViewsGoIntoAndOutOfTheContentFrame() {
        View view = new View(activity);
        ViewGroup root = bridge.getRootLayout(activity);
        assertEquals(android.R.id.content, root.getId());
        // A null activity gives no root layout instead of failing.
        assertNull(bridge.getRootLayout(null));

        // Null layout params leave the view unattached, and a null view given to removeAdView
        // leaves the attached view in place.
        bridge.addAdView(activity, view, null);
        assertNull(view.getParent());
        bridge.addAdView(activity, view, new ViewGroup.LayoutParams(10, 10));
        assertSame(root, view.getParent());
        bridge.removeAdView(activity, null);
        assertSame(root, view.getParent());
        bridge.removeAdView(activity, view);
        assertNull(view.getParent());
    }

    @Test
    public void videoOptionComesFromTheIntentExtras() {
        // Either a null intent or the none_option extra set to true yields no option at all.
        assertNull(NativeExpressADBridge.getVideoOption(null));
        assertNull(NativeExpressADBridge.getVideoOption(new Intent().putExtra("none_option", true)));

        // With no extras the option plays automatically under policy 1, muted, with the detail
        // page not muted.
        VideoOption defaults = NativeExpressADBridge.getVideoOption(new Intent());
        assertEquals(1, defaults.getAutoPlayPolicy());
        assertTrue(defaults.isAutoPlayMuted());
        assertFalse(defaults.isDetailPageMuted());

        VideoOption given = NativeExpressADBridge.getVideoOption(new Intent().putExtra("network", 2)
                .putExtra("mute", false).putExtra("detail_page_muted", true));
        assertEquals(2, given.getAutoPlayPolicy());
        assertFalse(given.isAutoPlayMuted());
        assertTrue(given.isDetailPageMuted());
    }

    @Test
    public void videoPlayPolicyFollowsAutoPlayPolicyAndWifi() {
        // Policies 1 and 2 pass through unchanged and 3 becomes 0; only 0 depends on the network
        // state.
        assertEquals(1, NativeExpressADBridge.getVideoPlayPolicy(1, activity));
        assertEquals(2, NativeExpressADBridge.getVideoPlayPolicy(2, activity));
        assertEquals(0, NativeExpressADBridge.getVideoPlayPolicy(3, activity));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (boolean connected : new boolean[] {true, false}) {
            // Wifi is reported first as connected, then as disconnected; policy 0 must give 1 in
            // the first pass and 2 in the second.
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, connected));
            assertEquals(connected ? 1 : 2, NativeExpressADBridge.getVideoPlayPolicy(0, activity));
        }
    }
}
