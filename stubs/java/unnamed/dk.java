// Stand-in for OkHttp's HttpCodec: writes a call's request on a connection; a() flushes what was written.
package unnamed;

import java.io.IOException;

public interface dk {
    void a() throws IOException;
}
