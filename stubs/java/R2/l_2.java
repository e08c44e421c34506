// Stand-in name for kotlin.jvm.functions.Function1 (the first commit implements it as R2.l_2 with invoke named b): invoke hands on to b.
package R2;

public interface l_2 extends kotlin.jvm.functions.Function1 {
    Object b(Object p1);

    @Override
    default Object invoke(Object p1) { return b(p1); }
}
