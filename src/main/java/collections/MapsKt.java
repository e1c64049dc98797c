/*
 * Wraps Kotlin map builders and converters for Java callers. Each method is a single forwarding
 * call with no state, so no method depends on another.
 */
package collections;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * Forwards every call to kotlin.collections.MapsKt without changes.
 */
public final class MapsKt {
    public static int mapCapacity(int expectedSize) {
        // Returns a HashMap capacity large enough to hold expectedSize entries without rehashing
        // at the default load factor, so for most inputs it is larger than expectedSize.
        return kotlin.collections.MapsKt.mapCapacity(expectedSize);
    }

    public static <K, V> Map<K, V> emptyMap() {
        return kotlin.collections.MapsKt.emptyMap();
    }

    public static HashMap hashMapOf(Pair... pairs) {
        return kotlin.collections.MapsKt.hashMapOf(pairs);
    }

    public static Map mapOf(Pair... pairs) {
        return kotlin.collections.MapsKt.mapOf(pairs);
    }

    public static <K, V> Map<K, V> toMap(Iterable<? extends Pair<? extends K, ? extends V>> iterable) {
        return kotlin.collections.MapsKt.toMap(iterable);
    }

    public static <K, V> Map<K, V> toMap(Map<? extends K, ? extends V> toMap) {
        return kotlin.collections.MapsKt.toMap(toMap);
    }

    public static <K, V> Map<K, V> toMutableMap(Map<? extends K, ? extends V> toMutableMap) {
        return kotlin.collections.MapsKt.toMutableMap(toMutableMap);
    }
}
