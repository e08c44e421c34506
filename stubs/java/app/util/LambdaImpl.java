// Stand-in name for kotlin.jvm.internal.Lambda (the first commit extends it as app.util.LambdaImpl): the real class under this name.
package app.util;

public abstract class LambdaImpl extends kotlin.jvm.internal.Lambda {
    protected LambdaImpl(int arity) { super(arity); }
}
