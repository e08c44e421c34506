// Stand-in name for kotlin.jvm.internal.Lambda (the first commit extends it as S2.f_2): the real class under this name.
package S2;

public abstract class f_2 extends kotlin.jvm.internal.Lambda {
    protected f_2(int arity) { super(arity); }
}
