// Stands in for Unity SCAR's ScarAdMetadata: the placement and request an ad load is for.
package ads;

/** Which placement an ad is for, and the request it came from. */
public final class AdRequestInfo {
    public final String placementId;
    public final String requestId;

    public AdRequestInfo(String placementId, String requestId) {
        this.placementId = placementId;
        this.requestId = requestId;
    }
}
