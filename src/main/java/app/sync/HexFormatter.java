/*
 * Function object that renders a number as two lowercase hex digits of its low byte. The five
 * shared instances differ only in kind, and every kind formats the same way.
 */
package app.sync;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class HexFormatter extends Lambda implements Function1 {
    public static final HexFormatter HEX_FORMAT_0 = new HexFormatter(1, 0);
    public static final HexFormatter HEX_FORMAT_1 = new HexFormatter(1, 1);
    public static final HexFormatter HEX_FORMAT_2 = new HexFormatter(1, 2);
    public static final HexFormatter HEX_FORMAT_3 = new HexFormatter(1, 3);
    public static final HexFormatter HEX_FORMAT_4 = new HexFormatter(1, 4);
    /**
     * Selects the switch branch in invoke; any value outside 0 to 4 takes the default branch.
     */
    public final int kind;
    
    public HexFormatter(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }
    
    @Override
    public final Object invoke(final Object o) {
        switch (this.kind) {
            default: {
                return String.format("%02x", Arrays.copyOf(new Object[] { ((Number)o).byteValue() }, 1));
            }
            case 4: {
                return String.format("%02x", Arrays.copyOf(new Object[] { ((Number)o).byteValue() }, 1));
            }
            case 3: {
                return String.format("%02x", Arrays.copyOf(new Object[] { ((Number)o).byteValue() }, 1));
            }
            case 2: {
                return String.format("%02x", Arrays.copyOf(new Object[] { ((Number)o).byteValue() }, 1));
            }
            case 1: {
                return String.format("%02x", Arrays.copyOf(new Object[] { ((Number)o).byteValue() }, 1));
            }
            case 0: {
                return String.format("%02x", Arrays.copyOf(new Object[] { ((Number)o).byteValue() }, 1));
            }
        }
    }
}
