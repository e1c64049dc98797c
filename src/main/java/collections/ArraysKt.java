/*
 * Exposes Kotlin standard-library array helpers as plain static Java methods in the collections
 * package. Each one is a one-line forward to kotlin.collections.ArraysKt with the same arguments,
 * and no state is kept.
 */
package collections;

import java.util.Comparator;
import java.util.List;

import kotlin.ranges.IntRange;

/**
 * Thin facade: every method passes its arguments unchanged to kotlin.collections.ArraysKt and
 * adds no checks, so null, empty and out-of-range behavior is whatever those methods do.
 */
public final class ArraysKt {
    public static <T> List<T> asList(T[] array) {
        return kotlin.collections.ArraysKt.asList(array);
    }

    public static byte[] copyInto(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
        return kotlin.collections.ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    /**
     * The mask and handler arguments are not passed on, so every index given here is used as is. A
     * caller must pass real values for destinationOffset, startIndex and endIndex instead of
     * relying on defaults.
     */
    public static byte[] copyInto$default(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object handler) {
        return kotlin.collections.ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    /**
     * Works like the byte overload: mask and handler are dropped, and the three index arguments go
     * straight to copyInto for Object arrays.
     */
    public static Object[] copyInto$default(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object handler) {
        return kotlin.collections.ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    public static byte[] copyOfRange(byte[] source, int fromIndex, int toIndex) {
        return kotlin.collections.ArraysKt.copyOfRange(source, fromIndex, toIndex);
    }

    public static <T> void fill(T[] array, T element, int fromIndex, int toIndex) {
        kotlin.collections.ArraysKt.fill(array, element, fromIndex, toIndex);
    }

    /**
     * mask and handler are ignored, and fromIndex and toIndex bound the filled range with toIndex
     * exclusive. For a four-slot array, passing 0 and 4 fills every slot.
     */
    public static void fill$default(Object[] array, Object element, int fromIndex, int toIndex, int mask, Object handler) {
        kotlin.collections.ArraysKt.fill(array, element, fromIndex, toIndex);
    }

    public static <T> boolean contains(T[] elements, T element) {
        return kotlin.collections.ArraysKt.contains(elements, element);
    }

    public static <T> IntRange getIndices(T[] indices) {
        return kotlin.collections.ArraysKt.getIndices(indices);
    }

    public static <T> int getLastIndex(T[] lastIndex) {
        return kotlin.collections.ArraysKt.getLastIndex(lastIndex);
    }

    public static char single(char[] single) {
        return kotlin.collections.ArraysKt.single(single);
    }

    public static <T> T single(T[] single) {
        return kotlin.collections.ArraysKt.single(single);
    }

    public static <T> List<T> sortedWith(T[] array, Comparator<? super T> comparator) {
        return kotlin.collections.ArraysKt.sortedWith(array, comparator);
    }

    public static <T> List<T> toList(T[] array) {
        return kotlin.collections.ArraysKt.toList(array);
    }

    public static <T> List<T> toMutableList(T[] array) {
        return kotlin.collections.ArraysKt.toMutableList(array);
    }
}
