// Stand-in name for kotlin.jvm.functions.Function2 as d_2's library-internal c0 uses it: the real interface under this name.
package functions;

public interface Callback2 extends kotlin.jvm.functions.Function2 {
}
