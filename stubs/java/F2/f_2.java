// Stand-in name for kotlin.Unit (the first commit reads F2.f_2.c): c is kotlin.Unit.INSTANCE itself.
package F2;

public final class f_2 {
    private f_2() {}

    public static final kotlin.Unit c = kotlin.Unit.INSTANCE;
}
