// Stand-in for OkHttp's Platform: a gives the running platform, a(trustManager) the roots it trusts for cleaning certificate chains.
package unnamed;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class fl {
    public static final fl a = new fl();

    public X509Certificate[] a(X509TrustManager trustManager) {
        return trustManager.getAcceptedIssuers();
    }
}
