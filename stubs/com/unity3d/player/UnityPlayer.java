// Stand-in for the Unity engine's player: the engine is not here, so a message for a game object is logged.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    /** What Unity would deliver to the named object's method. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + ": " + message);
    }
}
