// Stand-in for the LevelPlay SDK init request and its builder (com.unity3d.mediation.LevelPlayInitRequest).
package com.unity3d.mediation;

import java.util.List;

/** Request passed to LevelPlay.init; the stand-in reads nothing from it. */
public final class LevelPlayInitRequest
{
    /** Builds a request from the app key and the legacy ad formats. */
    public static final class Builder
    {
        public Builder(String appKey)
        {
        }

        public Builder withLegacyAdFormats(List<LevelPlay.AdFormat> formats)
        {
            return this;
        }

        public LevelPlayInitRequest build()
        {
            return new LevelPlayInitRequest();
        }
    }
}
