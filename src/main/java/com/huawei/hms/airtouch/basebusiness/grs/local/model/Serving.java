/*
 * Holds one serving's country group and address map; setAddresses stores the given map reference
 * as is, and the field stays null until assigned.
 */
package com.huawei.hms.airtouch.basebusiness.grs.local.model;

import java.util.Map;

/**
 * Serving bean class
 */
public class Serving {
    public Map<String, String> addresses;
    public String countryGroup;

    public Map<String, String> getAddresses() {
        return this.addresses;
    }

    public String getCountryGroup() {
        return this.countryGroup;
    }

    public void setAddresses(Map<String, String> addresses) {
        this.addresses = addresses;
    }

    public void setCountryGroup(String countryGroup) {
        this.countryGroup = countryGroup;
    }
}
