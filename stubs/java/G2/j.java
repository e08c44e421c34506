// Stand-in name for kotlin.collections.CollectionsKt (the first commit calls it G2.j, with R8's member names): hands on to the real members.
package G2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class j {
    private j() {}

    /** toCollection(Iterable, C) */
    public static Collection s0(Iterable source, Collection destination) { return CollectionsKt.toCollection(source, destination); }

    /** toSet(Iterable) */
    public static Set v0(Iterable source) { return CollectionsKt.toSet(source); }

    /** first(List) */
    public static Object n0(List list) { return CollectionsKt.first(list); }

    /** plus(Collection, Iterable) */
    public static List r0(Collection first, Iterable second) { return CollectionsKt.plus(first, second); }

    /** toMutableList(Collection): the real member builds an ArrayList. */
    public static ArrayList u0(Collection source) { return (ArrayList) CollectionsKt.toMutableList(source); }

    /** getOrNull(List, index), arguments in R8's order */
    public static Object o0(int index, List list) { return CollectionsKt.getOrNull(list, index); }
}
