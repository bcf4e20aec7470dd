// Stand-in for the LevelPlay SDK ad error (com.unity3d.mediation.LevelPlayAdError).
package com.unity3d.mediation;

/** Error passed to the failure callbacks; the stand-in's loads fail with it for lack of fill. */
public final class LevelPlayAdError
{
}
