// Stand-in for OkHttp's OkHttpClient: the client settings a call uses; c() gives a builder (yi.b) with the same settings.
package unnamed;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Fields: b proxy, c protocols, d TLS versions, g event listener factory, h proxy selector, l socket
 * factory, m TLS socket factory, n trusted roots, o hostname verifier, p certificate pinner, q proxy
 * authenticator, s open connections, t DNS, y/z/A connect/read/write timeouts and B ping interval in
 * ms, D retry on connection failure.
 */
public class yi {
    public final Proxy b;

    public final List<zi> c;

    public final List<String> d;

    public final qi.Factory g;

    public final ProxySelector h;

    public final SocketFactory l;

    public final SSLSocketFactory m;

    public final X509Certificate[] n;

    public final HostnameVerifier o;

    public final hi p;

    public final Authenticator q;

    public final Set<Socket> s;

    public final pi t;

    public final int y;

    public final int z;

    public final int A;

    public final int B;

    public final boolean D;

    public yi(b builder) {
        b = builder.b;
        c = builder.c;
        d = builder.d;
        g = builder.g;
        h = builder.h;
        l = builder.l;
        m = builder.m;
        n = builder.n;
        o = builder.o;
        p = builder.p;
        q = builder.q;
        s = builder.s;
        t = builder.t;
        y = builder.y;
        z = builder.z;
        A = builder.A;
        B = builder.B;
        D = builder.D;
    }

    public b c() {
        return new b(this);
    }

    /**
     * Defaults: no proxy, no event listener, the platform's sockets, TLS and verifier, system DNS,
     * 10 s timeouts, no pings, retry on connection failure.
     */
    public static final class b {
        public Proxy b;

        public List<zi> c = Arrays.asList(zi.HTTP_2, zi.HTTP_1_1);

        public List<String> d = Arrays.asList("TLSv1.3", "TLSv1.2");

        public qi.Factory g = new qi.Factory() {
            @Override
            public qi create(fi call) {
                return null;
            }
        };

        public ProxySelector h = ProxySelector.getDefault();

        public SocketFactory l = SocketFactory.getDefault();

        public SSLSocketFactory m = HttpsURLConnection.getDefaultSSLSocketFactory();

        public X509Certificate[] n;

        public HostnameVerifier o = HttpsURLConnection.getDefaultHostnameVerifier();

        public hi p;

        public Authenticator q;

        public Set<Socket> s = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());

        public pi t = new pi() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                return Arrays.asList(InetAddress.getAllByName(hostname));
            }
        };

        public int y = 10 * 1000;

        public int z = 10 * 1000;

        public int A = 10 * 1000;

        public int B;

        public boolean D = true;

        public b() {
        }

        b(yi client) {
            b = client.b;
            c = client.c;
            d = client.d;
            g = client.g;
            h = client.h;
            l = client.l;
            m = client.m;
            n = client.n;
            o = client.o;
            p = client.p;
            q = client.q;
            s = client.s;
            t = client.t;
            y = client.y;
            z = client.z;
            A = client.A;
            B = client.B;
            D = client.D;
        }

        /**
         * Connect timeout.
         */
        public b a(long timeout, TimeUnit unit) {
            y = oj.a("timeout", timeout, unit);
            return this;
        }
    }
}
