/*
 * A plain bean for one group of country codes, with an id, name and description filled in through
 * setters; getters exist for the id and the countries.
 */
package com.huawei.hms.airtouch.basebusiness.grs.local.model;

import java.util.Set;

/**
 * CountryGroup bean class: a group of country codes that share one serving
 */
public class CountryGroup {
    public String id;
    public String name;
    public String description;
    public Set<String> countries;

    public Set<String> getCountries() {
        return this.countries;
    }

    public String getId() {
        return this.id;
    }

    /**
     * The set is kept as passed, so later changes the caller makes to it show here.
     */
    public void setCountries(Set<String> countries) {
        this.countries = countries;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
