// Stand-in name for kotlin.collections.EmptyList (only d_2's library-internal q reads it): EMPTY is the real empty list.
package collections;

public final class EmptyListHolder {
    private EmptyListHolder() {}

    public static final java.util.List EMPTY = kotlin.collections.CollectionsKt.emptyList();
}
