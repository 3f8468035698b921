// Stand-in for the network kit's DNS: resolves host names through DNManager.
package com.huawei.hms.framework.network.restclient.hwhttp.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class RCDns {
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return DNManager.getInstance().lookup(hostname);
    }
}
