// Stand-in for the route service's (GRS) query info: the app name and the service country.
package com.huawei.hms.framework.network.grs;

public class GrsBaseInfo {
    public String appName;

    public String serCountry;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }
}
