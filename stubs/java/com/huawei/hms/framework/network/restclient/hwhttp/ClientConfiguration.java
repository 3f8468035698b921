// Stand-in for the network kit's per-call client configuration; no caller sets anything in it, so it carries no settings.
package com.huawei.hms.framework.network.restclient.hwhttp;

public class ClientConfiguration {
}
