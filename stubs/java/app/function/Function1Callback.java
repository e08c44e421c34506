// Stand-in name for kotlin.jvm.functions.Function1 (the first commit implements it as app.function.Function1Callback): the real interface under this name.
package app.function;

public interface Function1Callback extends kotlin.jvm.functions.Function1 {
}
