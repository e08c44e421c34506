// Stand-in name for kotlin.jvm.functions.Function2 (the first commit implements it as R2.p_2 with invoke named i): invoke hands on to i.
package R2;

public interface p_2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
    Object i(Object p1, Object p2);

    @Override
    default Object invoke(Object p1, Object p2) { return i(p1, p2); }
}
