// Stand-in for OkHttp's Call: one request, ready to run.
package unnamed;

import java.io.IOException;

public interface fi {
    bj request();

    dj execute() throws IOException;

    void enqueue(gi responseCallback);

    void cancel();

    boolean isCanceled();

    fi clone();

    mm timeout();
}
