// Stand-in for OkHttp's RealInterceptorChain: the state of a call on its way through (request f, listener h, timeouts i, j, k in ms).
package unnamed;

import java.net.Socket;
import java.util.List;

public final class gk {
    public final List<?> a;

    public final ak b;

    public final dk c;

    public final Socket d;

    public final int e;

    public final bj f;

    public final fi g;

    public final qi h;

    public final int i;

    public final int j;

    public final int k;

    public gk(List<?> interceptors, ak streamAllocation, dk codec, Socket connection, int index, bj request,
        fi call, qi eventListener, int connectTimeout, int readTimeout, int writeTimeout) {
        a = interceptors;
        b = streamAllocation;
        c = codec;
        d = connection;
        e = index;
        f = request;
        g = call;
        h = eventListener;
        i = connectTimeout;
        j = readTimeout;
        k = writeTimeout;
    }
}
