// Stand-in name for kotlinx.coroutines.Dispatchers (the first commit reads Z2.u_2.b): b is Dispatchers.IO.
package Z2;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class u_2 {
    private u_2() {}

    public static final CoroutineDispatcher b = Dispatchers.getIO();
}
