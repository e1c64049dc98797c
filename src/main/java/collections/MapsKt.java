package collections;

import java.util.HashMap;
import java.util.Map;

import tuples.Pair;

/**
 * Forwards every call to MapCapacities or MapBuilders without changes.
 */
public final class MapsKt extends MapOperations {
    public static int mapCapacity(int expectedSize) {
        return MapCapacities.mapCapacity(expectedSize);
    }

    public static <K, V> Map<K, V> emptyMap() {
        return MapBuilders.emptyMap();
    }

    /**
     * Raw Pair and map types leave key and value types unchecked, so callers get unchecked
     * conversions.
     */
    public static HashMap hashMapOf(Pair... pairs) {
        return MapBuilders.hashMapOf(pairs);
    }

    public static Map mapOf(Pair... pairs) {
        return MapBuilders.mapOf(pairs);
    }

    public static <K, V> Map<K, V> toMap(Iterable<? extends Pair<? extends K, ? extends V>> iterable) {
        return MapBuilders.toMap(iterable);
    }

    public static <K, V> Map<K, V> toMap(Map<? extends K, ? extends V> toMap) {
        return MapBuilders.toMap(toMap);
    }

    public static <K, V> Map<K, V> toMutableMap(Map<? extends K, ? extends V> toMutableMap) {
        return MapBuilders.toMutableMap(toMutableMap);
    }
}
