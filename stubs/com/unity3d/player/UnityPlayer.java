// Stand-in for Unity's player (an engine, not rebuilt here): it logs each message that the
// bridges send to a game object under the tag "Unity", as SDKManager.YouLiangHuiSDKReport(3_1).
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
