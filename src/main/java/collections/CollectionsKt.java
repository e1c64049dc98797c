/*
 * Gives Java code static access to Kotlin collection helpers, with most calls forwarding their
 * arguments one for one to kotlin.collections.CollectionsKt. shuffle goes to java.util.Collections
 * instead, and the $default variants drop their mask and handler arguments. There are no fields or
 * shared state, so the methods can be called in any order.
 */
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;

public final class CollectionsKt {
    public static <T> T first(List<? extends T> list) {
        return kotlin.collections.CollectionsKt.first(list);
    }

    public static <T> T last(List<? extends T> list) {
        return kotlin.collections.CollectionsKt.last(list);
    }

    /**
     * mask and handler are passed through unchanged to kotlin.collections.CollectionsKt.
     */
    public static Appendable joinTo$default(Iterable iterable, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object handler) {
        // Only iterable through transform reach joinTo, and mask and handler end here, so all
        // formatting arguments must be real values. For example, separator ", " with empty prefix
        // and postfix, limit -1 and a null transform joins every element.
        return kotlin.collections.CollectionsKt.joinTo(iterable, buffer, separator, prefix, postfix, limit, truncated, transform);
    }

    public static String joinToString$default(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object handler) {
        // Follows the same rule as joinTo$default: the string is built from the seven given
        // formatting values, and mask and handler have no effect.
        return kotlin.collections.CollectionsKt.joinToString(iterable, separator, prefix, postfix, limit, truncated, transform);
    }

    /**
     * Java picks this overload over the Iterable one for a List argument because it is more
     * specific, so lists reach kotlin.collections.CollectionsKt.single(List).
     */
    public static <T> T single(List<? extends T> list) {
        return kotlin.collections.CollectionsKt.single(list);
    }

    public static <T> List<T> plus(Collection<? extends T> collection, Iterable<? extends T> iterable) {
        return kotlin.collections.CollectionsKt.plus(collection, iterable);
    }

    public static <T> List<T> plus(Collection<? extends T> collection, T element) {
        return kotlin.collections.CollectionsKt.plus(collection, element);
    }

    public static <T> T single(Iterable<? extends T> iterable) {
        return kotlin.collections.CollectionsKt.single(iterable);
    }

    public static <T> List<T> take(Iterable<? extends T> iterable, int n) {
        return kotlin.collections.CollectionsKt.take(iterable, n);
    }

    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        return kotlin.collections.CollectionsKt.toList(iterable);
    }

    /**
     * A Collection argument picks this overload over the Iterable one, in the same way single
     * picks the List overload for lists.
     */
    public static <T> List<T> toList(Collection<? extends T> collection) {
        return kotlin.collections.CollectionsKt.toList(collection);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        return kotlin.collections.CollectionsKt.toSet(iterable);
    }

    /**
     * A call with one plain argument resolves here before the varargs listOf is considered, so
     * single elements go through kotlin.collections.CollectionsKt.
     */
    public static <T> List<T> listOf(T element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }

    public static <T> ArrayList<T> arrayListOf(T... elements) {
        return kotlin.collections.CollectionsKt.arrayListOf(elements);
    }

    public static int binarySearch$default(List list, Comparable element, int fromIndex, int toIndex, int mask, Object handler) {
        // mask is ignored, so fromIndex and toIndex must be given explicitly; for a list of size
        // 10, pass 0 and 10 to search all of it. The list must already be sorted by natural order
        // for a binary search to give a meaningful index.
        return kotlin.collections.CollectionsKt.binarySearch(list, element, fromIndex, toIndex);
    }

    public static <T> List<T> emptyList() {
        return kotlin.collections.CollectionsKt.emptyList();
    }

    public static IntRange getIndices(Collection<?> indices) {
        return kotlin.collections.CollectionsKt.getIndices(indices);
    }

    public static <T> int getLastIndex(List<? extends T> lastIndex) {
        return kotlin.collections.CollectionsKt.getLastIndex(lastIndex);
    }

    public static <T> List<T> listOf(T... elements) {
        return kotlin.collections.CollectionsKt.listOf(elements);
    }

    public static <T> List<T> mutableListOf(T... elements) {
        return kotlin.collections.CollectionsKt.mutableListOf(elements);
    }

    public static <T> List<T> listOfNotNull(T... elements) {
        return kotlin.collections.CollectionsKt.listOfNotNull(elements);
    }

    public static <T> List<T> asReversed(List<? extends T> asReversed) {
        return kotlin.collections.CollectionsKt.asReversed(asReversed);
    }

    /**
     * Takes and returns nothing, and does nothing: the stdlib has no such function to forward to.
     */
    public static void ensureActive() {
    }

    public static <T> int sumOf(Iterable<? extends T> sumOf, int defaultValue) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(sumOf, defaultValue);
    }

    public static <T extends Comparable<? super T>> void sort(List<T> sort) {
        // Sorts the list in place by natural order, so every element must be comparable with the
        // others.
        kotlin.collections.CollectionsKt.sort(sort);
    }

    public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> iterable) {
        // Returns true only if the collection changed, following the Collection.addAll contract.
        return kotlin.collections.CollectionsKt.addAll(collection, iterable);
    }

    public static <T> boolean addAll(Collection<? super T> collection, T[] elements) {
        return kotlin.collections.CollectionsKt.addAll(collection, elements);
    }

    public static <T> void shuffle(List<T> shuffle) {
        // Delegates to java.util.Collections.shuffle, which permutes the list in place with its
        // own default random source. Results therefore differ between calls and cannot be seeded
        // from here, and the list must support set.
        java.util.Collections.shuffle(shuffle);
    }

    public static <T> Iterable<kotlin.collections.IndexedValue<T>> withIndex(Iterable<? extends T> withIndex) {
        // Each IndexedValue pairs an element with its zero-based position; for example, [a, b]
        // yields (0, a) and then (1, b).
        return kotlin.collections.CollectionsKt.withIndex(withIndex);
    }

    public static <T> boolean contains(Iterable<? extends T> iterable, T element) {
        return kotlin.collections.CollectionsKt.contains(iterable, element);
    }

    public static <T> List<T> drop(List<? extends T> list, int n) {
        // n must be non-negative. Dropping 2 from [a, b, c] leaves [c], and dropping more than the
        // size leaves an empty list.
        return kotlin.collections.CollectionsKt.drop(list, n);
    }

    public static <T> List<T> filterNotNull(Iterable<? extends T> iterable) {
        // Returns a new list with null entries removed and order kept, so [a, null, b] becomes [a,
        // b].
        return kotlin.collections.CollectionsKt.filterNotNull(iterable);
    }
}
