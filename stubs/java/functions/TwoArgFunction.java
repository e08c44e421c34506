// Stand-in name for kotlin.jvm.functions.Function2 (the first commit implements it as functions.TwoArgFunction): the real interface under this name.
package functions;

public interface TwoArgFunction extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
