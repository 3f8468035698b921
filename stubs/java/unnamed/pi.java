// Stand-in for OkHttp's Dns: resolves a host name to its addresses.
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface pi {
    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
