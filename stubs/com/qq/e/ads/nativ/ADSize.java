// Stand-in for the ad SDK's ad size (an ad service, not rebuilt here): the stand-in serves ads of
// one size, so the size given is not kept.
package com.qq.e.ads.nativ;

public class ADSize
{
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
