// Stand-in for the LevelPlay SDK configuration handed to a successful init (com.unity3d.mediation.LevelPlayConfiguration).
package com.unity3d.mediation;

/** Configuration after init; nothing reads it. */
public final class LevelPlayConfiguration
{
}
