// Stand-in for the LevelPlay SDK init listener (com.unity3d.mediation.LevelPlayInitListener).
package com.unity3d.mediation;

/** Told when LevelPlay.init has finished. */
public interface LevelPlayInitListener
{
    /**
     * Real listener adds onInitFailed.
     */
    void onInitSuccess(LevelPlayConfiguration configuration);
}
