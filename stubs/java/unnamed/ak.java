// Stand-in for OkHttp's StreamAllocation: opens one connection to an address (a socket, TLS when the address has an SSL factory) and closes it on release.
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

public final class ak {
    private final Set<Socket> connections;

    private final bi address;

    private final fi call;

    private final InetAddress route;

    private final boolean retryOnConnectionFailure;

    private Socket socket;

    private dk codec;

    private boolean noNewStreams;

    /**
     * connections: the client's open connections, which this one joins while open. route: the host
     * address to use, or null to resolve the host with the address's DNS. retryOnConnectionFailure:
     * when connecting to one host address fails, try the next.
     */
    public ak(Set<Socket> connections, bi address, fi call, qi eventListener, InetAddress route,
        boolean retryOnConnectionFailure) {
        this.connections = connections;
        this.address = address;
        this.call = call;
        this.route = route;
        this.retryOnConnectionFailure = retryOnConnectionFailure;
    }

    /**
     * Connects with the chain's timeouts. Every connection here is new, so there is no pooled one
     * whose health to check. A failure to connect comes as a yj.
     */
    public dk a(yi client, gk chain, boolean doExtensiveHealthChecks) {
        try {
            List<InetAddress> hostAddresses = route != null ? Collections.singletonList(route)
                : address.c.lookup(address.a);
            IOException failure = null;
            for (InetAddress hostAddress : hostAddresses) {
                if (call.isCanceled()) {
                    throw new IOException("Canceled");
                }
                try {
                    socket = connect(hostAddress, chain);
                    break;
                } catch (IOException e) {
                    if (failure == null) {
                        failure = e;
                    } else {
                        failure.addSuppressed(e);
                    }
                    if (!retryOnConnectionFailure) {
                        break;
                    }
                }
            }
            if (socket == null) {
                throw failure != null ? failure : new UnknownHostException(address.a);
            }
            codec = new kk(socket);
            return codec;
        } catch (IOException e) {
            throw new yj(e);
        }
    }

    private Socket connect(InetAddress hostAddress, gk chain) throws IOException {
        Proxy proxy = address.i != null ? address.i : address.l.select(
            URI.create((address.e != null ? "https://" : "http://") + address.a + ":" + address.b)).get(0);
        Socket raw = proxy.type() == Proxy.Type.DIRECT ? address.d.createSocket() : new Socket(proxy);
        try {
            raw.setSoTimeout(chain.j);
            raw.connect(new InetSocketAddress(hostAddress, address.b), chain.i);
            Socket connected = raw;
            if (address.e != null) {
                SSLSocket tls = (SSLSocket) address.e.createSocket(raw, address.a, address.b, true);
                List<String> versions = new ArrayList<>(address.k);
                versions.retainAll(Arrays.asList(tls.getSupportedProtocols()));
                tls.setEnabledProtocols(versions.toArray(new String[0]));
                tls.startHandshake();
                if (!address.f.verify(address.a, tls.getSession())) {
                    throw new SSLPeerUnverifiedException("Hostname " + address.a + " not verified");
                }
                connected = tls;
            }
            connections.add(connected);
            return connected;
        } catch (IOException | RuntimeException e) {
            raw.close();
            throw e;
        }
    }

    /**
     * Release: closes the connection.
     */
    public void a() {
        if (socket == null) {
            return;
        }
        connections.remove(socket);
        try {
            socket.close();
        } catch (IOException ignored) {
            // the connection is gone either way
        }
        socket = null;
    }

    /**
     * No new streams go on this connection: it closes when its stream finishes.
     */
    public void e() {
        noNewStreams = true;
    }

    /**
     * The stream of codec has finished; the connection closes when it takes no new streams or the
     * stream failed.
     */
    public void a(boolean noNewStreams, dk codec, long bytesRead, IOException e) {
        if (codec != this.codec) {
            throw new IllegalStateException("expected " + this.codec + " but was " + codec);
        }
        this.codec = null;
        if (noNewStreams || this.noNewStreams || e != null) {
            a();
        }
    }
}
