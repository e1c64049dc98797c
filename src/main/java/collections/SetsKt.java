package collections;

import java.util.Set;

/**
 * Only forwards to kotlin.collections.SetsKt and adds no behavior of its own.
 */
public final class SetsKt {
    public static <T> Set<T> emptySet() {
        return kotlin.collections.SetsKt.emptySet();
    }

    public static <T> Set<T> setOf(T... elements) {
        return kotlin.collections.SetsKt.setOf(elements);
    }
}
