// Stand-in for the network kit's DNS manager: resolves host names with the DNKeeper given to init.
package com.huawei.hms.framework.network.restclient.hwhttp.dns;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.dnkeeper.DefaultDNKeeper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class DNManager {
    private static final DNManager INSTANCE = new DNManager();

    private volatile DefaultDNKeeper dnKeeper;

    public static DNManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DefaultDNKeeper dnKeeper) {
        this.dnKeeper = dnKeeper;
    }

    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return dnKeeper.lookup(hostname);
    }
}
