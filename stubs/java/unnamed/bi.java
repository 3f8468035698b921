// Stand-in for OkHttp's Address: what a connection to a host needs (host, port, DNS, socket factories, TLS checks, proxy).
package unnamed;

import java.net.Authenticator;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public final class bi {
    public final String a;

    public final int b;

    public final pi c;

    public final SocketFactory d;

    /**
     * Null for plain HTTP; TLS is used when set.
     */
    public final SSLSocketFactory e;

    public final HostnameVerifier f;

    public final hi g;

    public final Authenticator h;

    public final Proxy i;

    public final List<zi> j;

    /**
     * The TLS versions a TLS connection may use.
     */
    public final List<String> k;

    public final ProxySelector l;

    public bi(String host, int port, pi dns, SocketFactory socketFactory, SSLSocketFactory sslSocketFactory,
        HostnameVerifier hostnameVerifier, hi certificatePinner, Authenticator proxyAuthenticator, Proxy proxy,
        List<zi> protocols, List<String> connectionSpecs, ProxySelector proxySelector) {
        a = host;
        b = port;
        c = dns;
        d = socketFactory;
        e = sslSocketFactory;
        f = hostnameVerifier;
        g = certificatePinner;
        h = proxyAuthenticator;
        i = proxy;
        j = protocols;
        k = connectionSpecs;
        l = proxySelector;
    }
}
