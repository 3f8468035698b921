// Stand-in for OkHttp's HttpUrl: scheme (a), host (d) and port (e) of a URL.
package unnamed;

import java.net.URI;

public final class vi {
    public final String a;

    public final String d;

    public final int e;

    public vi(String url) {
        URI uri = URI.create(url);
        a = uri.getScheme().toLowerCase();
        d = uri.getHost();
        e = uri.getPort() != -1 ? uri.getPort() : f() ? 443 : 80;
    }

    public boolean f() {
        return a.equals("https");
    }
}
