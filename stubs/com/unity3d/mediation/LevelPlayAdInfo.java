// Stand-in for the LevelPlay SDK ad description (com.unity3d.mediation.LevelPlayAdInfo).
package com.unity3d.mediation;

/** Ad info passed to the interstitial callbacks; nothing reads it. */
public final class LevelPlayAdInfo
{
}
