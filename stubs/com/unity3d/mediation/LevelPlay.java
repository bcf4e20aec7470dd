// Stand-in for the LevelPlay SDK entry point (com.unity3d.mediation.LevelPlay): init always
// succeeds, answered on the main thread.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** LevelPlay initialisation. */
public final class LevelPlay
{
    /** Ad formats a request can name. */
    public enum AdFormat
    {
        INTERSTITIAL
    }

    /** Answers the listener with success on the main thread. */
    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener)
    {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitSuccess(new LevelPlayConfiguration()));
    }
}
