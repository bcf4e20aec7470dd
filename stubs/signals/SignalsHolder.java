// Stands in for Unity SCAR's SignalsResult: the bidding signals collected per placement.
package signals;

import java.util.HashMap;

/** Collected signals, keyed by placement. */
public final class SignalsHolder {
    public final HashMap<String, String> signals = new HashMap<>();
}
