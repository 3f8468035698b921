/*
 * Presenter contract with one call that starts the query for tag data.
 */
package com.huawei.hms.airtouch.presenter;

public interface AirLinkPresenterApi {
    void queryAirTouchData();
}
