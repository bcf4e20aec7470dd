// Stands in for androidx.collection.ArrayMap (androidx.collection): a map, here the caches of versioned parcels.
package collections;

import java.util.HashMap;

/** Map from names to cached reflection results. */
public class CompactMap<K, V> extends HashMap<K, V> {
}
