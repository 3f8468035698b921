// Stand-in for the network kit's default DNKeeper: resolves host names with the system resolver.
package com.huawei.hms.framework.network.restclient.dnkeeper;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class DefaultDNKeeper {
    private static final DefaultDNKeeper INSTANCE = new DefaultDNKeeper();

    public static DefaultDNKeeper getInstance(Context context) {
        return INSTANCE;
    }

    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Arrays.asList(InetAddress.getAllByName(hostname));
    }
}
