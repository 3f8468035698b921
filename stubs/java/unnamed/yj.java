// Stand-in for OkHttp's RouteException: a failure to connect, carrying the IOException (a).
package unnamed;

import java.io.IOException;

public final class yj extends RuntimeException {
    public final IOException a;

    public yj(IOException cause) {
        super(cause);
        a = cause;
    }
}
