// Stand-in name for kotlin.jvm.functions.Function2 (the first commit implements it as app.function.CoroutineLoader): the real interface under this name.
package app.function;

public interface CoroutineLoader extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
