// Stands in for Play services' shaded Guava ImmutableCollection (com.google.android.gms.internal.common.zzac): a read-only collection.
package com.google.android.gms.internal.common;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Immutable collection over a fixed list of elements. */
public final class zzac<E> extends AbstractCollection<E> {
    private final List<E> items;

    @SafeVarargs
    public zzac(E... items) {
        // Nulls are accepted here; Guava's immutable collections reject them.
        this.items = Arrays.asList(items.clone());
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(items).iterator();
    }

    @Override
    public int size() {
        return items.size();
    }
}
