/*
 * Computes a linear blend; for example, interpolate(10, 2, 0.5, 2) = 2 + 8 * 0.5 = 6, and t = 0
 * gives base.
 */
package util;

/**
 * Linear interpolation shared by the call-screen views and their ripple animations.
 */
public final class Interpolator
{
    /**
     * Returns base + (to - from) * t; with from == base this moves from base toward to.
     */
    public static float interpolate(float to, float from, float t, float base)
    {
        return base + (to - from) * t;
    }
}
