package com.bumptech.glide;

import android.content.Context;

import lang.Failure;

/** App helpers for the stored service and permission state. */
public final class c_2
{
    /** Remembers whether BackgroundService was started, so the next start can stop it. */
    public static void x(Context context, boolean started)
    {
        context.getSharedPreferences("FakeCallPro.sharedName2", 0).edit()
                .putBoolean("FakeCallPro.serviceWasStarted", started).commit();
    }

    /** The permission mode that requestPermissionForMode stored last, 0 when none was. */
    public static int i(Context context)
    {
        return context.getSharedPreferences("FakeCallPro.sharedName2", 0).getInt("FakeCallPro.lastPermissionMode", 0);
    }

    /** The failed result a continuation is resumed with, carrying the exception. */
    public static Object e(Throwable exception)
    {
        return new Failure(exception);
    }
}
