package com.velvolor.unionnormal.android;

/**
 * The ad placement ids that the bridges load. Placeholders, like the "YOUR_APP_ID" they pass.
 */
public class UnionConstants
{
    public static final String RewardVideoPosID = "YOUR_REWARD_VIDEO_POS_ID";
    public static final String NativeExpressADPosID = "YOUR_NATIVE_EXPRESS_AD_POS_ID";
}
