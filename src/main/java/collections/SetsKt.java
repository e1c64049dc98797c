package collections;

import java.util.Set;

/**
 * Only forwards to SetBuilders and adds no behavior of its own.
 */
public final class SetsKt extends SetOperations {
    public static <T> Set<T> emptySet() {
        return SetBuilders.emptySet();
    }

    public static <T> Set<T> setOf(T... elements) {
        return SetBuilders.setOf(elements);
    }
}
