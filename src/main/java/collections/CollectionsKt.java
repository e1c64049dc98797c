package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import functions.ItemClickListener;
import ranges.IndexRange;
import sequences.ElementSequence;

/**
 * Facade over several helper classes. Each method passes its arguments unchanged, so edge-case
 * behavior belongs to the target method.
 */
public final class CollectionsKt extends CollectionOperations {
    public static <T> T first(List<? extends T> list) {
        return CollectionOperations.first(list);
    }

    public static <T> T last(List<? extends T> list) {
        return CollectionOperations.last(list);
    }

    /**
     * mask and handler are passed through unchanged to CollectionOperations.
     */
    public static Appendable joinTo$default(Iterable iterable, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, ItemClickListener transform, int mask, Object handler) {
        return CollectionOperations.joinTo$default(iterable, buffer, separator, prefix, postfix, limit, truncated, transform, mask, handler);
    }

    public static String joinToString$default(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, ItemClickListener transform, int mask, Object handler) {
        return CollectionOperations.joinToString$default(iterable, separator, prefix, postfix, limit, truncated, transform, mask, handler);
    }

    /**
     * Java picks this overload over the Iterable one for a List argument because it is more
     * specific, so lists reach CollectionOperations.single(List).
     */
    public static <T> T single(List<? extends T> list) {
        return CollectionOperations.single(list);
    }

    public static <T> List<T> plus(Collection<? extends T> collection, Iterable<? extends T> iterable) {
        return CollectionOperations.plus(collection, iterable);
    }

    public static <T> List<T> plus(Collection<? extends T> collection, T element) {
        return CollectionOperations.plus(collection, element);
    }

    public static <T> T single(Iterable<? extends T> iterable) {
        return CollectionOperations.single(iterable);
    }

    public static <T> List<T> take(Iterable<? extends T> iterable, int n) {
        return CollectionOperations.take(iterable, n);
    }

    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        return CollectionOperations.toList(iterable);
    }

    /**
     * Collection arguments bind here rather than to toList(Iterable), again by the more specific
     * overload.
     */
    public static <T> List<T> toList(Collection<? extends T> collection) {
        return CollectionOperations.toList(collection);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        return CollectionOperations.toSet(iterable);
    }

    /**
     * A call with one plain argument resolves here before the varargs listOf is considered, so
     * single elements go through SingletonLists.
     */
    public static <T> List<T> listOf(T element) {
        return SingletonLists.listOf(element);
    }

    public static <T> ArrayList<T> arrayListOf(T... elements) {
        return ListBuilders.arrayListOf(elements);
    }

    public static int binarySearch$default(List list, Comparable element, int fromIndex, int toIndex, int mask, Object handler) {
        return ListBuilders.binarySearch$default(list, element, fromIndex, toIndex, mask, handler);
    }

    public static <T> List<T> emptyList() {
        return ListBuilders.emptyList();
    }

    public static IndexRange getIndices(Collection<?> indices) {
        return ListBuilders.getIndices(indices);
    }

    public static <T> int getLastIndex(List<? extends T> lastIndex) {
        return ListBuilders.getLastIndex(lastIndex);
    }

    /**
     * Reached with zero or several arguments, or with an explicit array.
     */
    public static <T> List<T> listOf(T... elements) {
        return ListBuilders.listOf(elements);
    }

    public static <T> List<T> mutableListOf(T... elements) {
        return ListBuilders.mutableListOf(elements);
    }

    public static <T> List<T> listOfNotNull(T... elements) {
        return ListBuilders.listOfNotNull(elements);
    }

    public static <T> List<T> asReversed(List<? extends T> asReversed) {
        return ListBuilders.asReversed(asReversed);
    }

    /**
     * Takes and returns nothing; any effect comes only from ListBuilders.ensureActive.
     */
    public static void ensureActive() {
        ListBuilders.ensureActive();
    }

    /**
     * defaultValue is forwarded as given; this method does no summing itself.
     */
    public static <T> int sumOf(Iterable<? extends T> sumOf, int defaultValue) {
        return IterableAggregates.sumOf(sumOf, defaultValue);
    }

    public static <T extends Comparable<? super T>> void sort(List<T> sort) {
        ListSorting.sort(sort);
    }

    /**
     * The Iterable and array overloads both delegate to CollectionAdditions, and the returned flag
     * comes from there.
     */
    public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> iterable) {
        return CollectionAdditions.addAll(collection, iterable);
    }

    public static <T> boolean addAll(Collection<? super T> collection, T[] elements) {
        return CollectionAdditions.addAll(collection, elements);
    }

    public static <T> void shuffle(List<T> shuffle) {
        ListShuffling.shuffle(shuffle);
    }

    public static <T> ElementSequence<T> withIndex(Iterable<? extends T> withIndex) {
        return CollectionOperations.withIndex(withIndex);
    }

    public static <T> boolean contains(Iterable<? extends T> iterable, T element) {
        return CollectionOperations.contains(iterable, element);
    }

    public static <T> List<T> drop(List<? extends T> list, int n) {
        return CollectionOperations.drop(list, n);
    }

    public static <T> List<T> filterNotNull(Iterable<? extends T> iterable) {
        return CollectionOperations.filterNotNull(iterable);
    }
}
