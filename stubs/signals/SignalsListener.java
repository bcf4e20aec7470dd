// Stands in for Unity SCAR's ISignalCollectionListener: told the collected signals as one JSON string.
package signals;

/** Receives collected signals. */
public interface SignalsListener {
    void onSignalsCollected(String signals);
}
