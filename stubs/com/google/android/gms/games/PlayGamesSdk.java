// Stand-in for the Play Games Services v2 SDK: its start-up call; there is no Play Games app here to connect to.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    public static void initialize(Context context) {
    }
}
