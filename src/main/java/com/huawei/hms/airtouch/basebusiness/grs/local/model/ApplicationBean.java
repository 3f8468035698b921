/*
 * Holds one application entry of a nested model: a name, a cache-control value and Service objects
 * keyed by service name, each holding Serving objects in turn. addService replaces any entry
 * already under the same key, and getService returns null for a name never added.
 */
package com.huawei.hms.airtouch.basebusiness.grs.local.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Application bean class
 */
public class ApplicationBean {
    public String name;
    public long cacheControl;
    public Map<String, Service> services = new HashMap<>(16);

    public void addService(String serviceName, Service service) {
        this.services.put(serviceName, service);
    }

    public long getCacheControl() {
        return this.cacheControl;
    }

    public String getName() {
        return this.name;
    }

    public Service getService(String serviceName) {
        return this.services.get(serviceName);
    }

    public void setCacheControl(long cacheControl) {
        this.cacheControl = cacheControl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
