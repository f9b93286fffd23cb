// Stand-in for Unity's player, which no registry serves: it holds the current activity and logs
// each message sent to a GameObject (tag Unity) instead of delivering it to a C# script.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
