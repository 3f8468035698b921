// Stand-in for the hostname verifiers helper: VERIFIER is the platform's default verifier.
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class HostnameVerifiers {
    public static final HostnameVerifier VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
}
