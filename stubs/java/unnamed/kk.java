// Stand-in for OkHttp's codec on an open connection (socket).
package unnamed;

import java.io.IOException;
import java.net.Socket;

public final class kk implements dk {
    private final Socket socket;

    public kk(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void a() throws IOException {
        socket.getOutputStream().flush();
    }
}
