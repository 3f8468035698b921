/*
 * Holds one service of the nested model: its name, a route-by value and Serving objects keyed by
 * serving name; addServing overwrites an existing key and getServing returns null for an unknown
 * one.
 */
package com.huawei.hms.airtouch.basebusiness.grs.local.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Service bean class
 */
public class Service {
    public String name;
    public String routeBy;
    public Map<String, Serving> servings = new HashMap<>(16);

    public void addServing(String servingName, Serving serving) {
        this.servings.put(servingName, serving);
    }

    public String getName() {
        return this.name;
    }

    public String getRouteBy() {
        return this.routeBy;
    }

    public Serving getServing(String servingName) {
        return this.servings.get(servingName);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRouteBy(String routeBy) {
        this.routeBy = routeBy;
    }
}
