package app.json;

import java.io.Serializable;
import java.util.HashMap;

import com.fasterxml.jackson.databind.util.LRUMap;

public final class BoundedCache
        implements Serializable {

    public BoundedCache() {
        this(2000);
    }

    /**
     * The size is the upper bound handed to LRUMap.
     */
    public BoundedCache(int maxSize) {
        new HashMap<>(8);

        // The initial size is a quarter of the maximum, capped at 64. For the default 2000,
        // min(64, 500) = 64; for 100 it is 25.
        final int min = Math.min(64, maxSize >> 2);
        new LRUMap<>(min, maxSize);
    }
}
