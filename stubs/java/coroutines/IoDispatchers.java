// Stand-in name for kotlinx.coroutines.Dispatchers (the first commit reads coroutines.IoDispatchers.IO): IO is Dispatchers.IO.
package coroutines;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class IoDispatchers {
    private IoDispatchers() {}

    public static final CoroutineDispatcher IO = Dispatchers.getIO();
}
