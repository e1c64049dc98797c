package collections;

import java.util.Comparator;
import java.util.List;

import ranges.IndexRange;

/**
 * Thin facade: every method passes its arguments unchanged to ArrayOperations or ArrayQueries and
 * adds no checks, so null, empty and out-of-range behavior is whatever those methods do.
 */
public final class ArraysKt extends ArrayQueries {
    public static <T> List<T> asList(T[] array) {
        return ArrayOperations.asList(array);
    }

    public static byte[] copyInto(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
        return ArrayOperations.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    /**
     * The mask and handler arguments pass straight through; no default values are filled in here.
     */
    public static byte[] copyInto$default(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object handler) {
        return ArrayOperations.copyInto$default(source, destination, destinationOffset, startIndex, endIndex, mask, handler);
    }

    public static Object[] copyInto$default(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object handler) {
        return ArrayOperations.copyInto$default(source, destination, destinationOffset, startIndex, endIndex, mask, handler);
    }

    public static byte[] copyOfRange(byte[] source, int fromIndex, int toIndex) {
        return ArrayOperations.copyOfRange(source, fromIndex, toIndex);
    }

    public static <T> void fill(T[] array, T element, int fromIndex, int toIndex) {
        ArrayOperations.fill(array, element, fromIndex, toIndex);
    }

    /**
     * As with copyInto$default, mask and handler are forwarded untouched.
     */
    public static void fill$default(Object[] array, Object element, int fromIndex, int toIndex, int mask, Object handler) {
        ArrayOperations.fill$default(array, element, fromIndex, toIndex, mask, handler);
    }

    public static <T> boolean contains(T[] elements, T element) {
        return ArrayQueries.contains(elements, element);
    }

    public static <T> IndexRange getIndices(T[] indices) {
        return ArrayQueries.getIndices(indices);
    }

    public static <T> int getLastIndex(T[] lastIndex) {
        return ArrayQueries.getLastIndex(lastIndex);
    }

    /**
     * The char[] overload is separate because a primitive array cannot bind to T[].
     */
    public static char single(char[] single) {
        return ArrayQueries.single(single);
    }

    public static <T> T single(T[] single) {
        return ArrayQueries.single(single);
    }

    public static <T> List<T> sortedWith(T[] array, Comparator<? super T> comparator) {
        return ArrayQueries.sortedWith(array, comparator);
    }

    public static <T> List<T> toList(T[] array) {
        return ArrayQueries.toList(array);
    }

    public static <T> List<T> toMutableList(T[] array) {
        return ArrayQueries.toMutableList(array);
    }
}
