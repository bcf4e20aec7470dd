/*
 * Checks how PoolEntry handles release and unlock. Released while locked, it defers its delegate's
 * release; on unlock it releases and clears the delegate. A second unlock or release is rejected,
 * and the entry goes back to the static pool, whose next acquire returns that same entry.
 */
package app.pool;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class PoolEntryTest {
    private final List<String> released = new ArrayList<>();

    /**
     * Pooled entries are reused, so locked and pendingRelease are reset before each use; the fake
     * delegate records its name when released.
     */
    private PoolEntry entry(String name, boolean locked) {
        PoolEntry e = (PoolEntry) PoolEntry.pool.acquire();
        e.locked = locked;
        e.pendingRelease = false;
        e.delegate = new Poolable() {
            @Override public void release() { released.add(name); }
            @Override public int getCount() { return 3; }
            @Override public Class getType() { return String.class; }
            @Override public Object get() { return name; }
        };
        return e;
    }

    @Test
    public void releaseWaitsForUnlockAndReturnsEntriesToThePool() {
        PoolEntry locked = entry("a", true);
        assertEquals(List.of("a", 3, String.class), List.of(locked.get(), locked.getCount(), locked.getType()));
        // While the entry is locked, release holds the delegate back until unlock performs the
        // release.
        locked.release();
        assertTrue(released.isEmpty());
        locked.unlock();
        assertEquals(List.of("a"), released);
        assertNull(locked.delegate);
        assertThrows(IllegalStateException.class, locked::unlock);
        assertThrows(IllegalStateException.class, locked::release);
        assertSame(locked, PoolEntry.pool.acquire());

        PoolEntry open = entry("b", true);
        open.unlock();
        assertEquals("Already unlocked", assertThrows(IllegalStateException.class, open::unlock).getMessage());
        open.release();
        assertEquals(List.of("a", "b"), released);
        assertSame(open, PoolEntry.pool.acquire());
    }
}
