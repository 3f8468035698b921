/*
 * Holds the fields that AirTouchTracker's onBiEvent and onAnalyticsReport copy into their event
 * maps. The constructor sets service, version code, device model and the country from the tracker,
 * so constructing one also creates the tracker if needed. Some setters return the builder for
 * chaining while others return void, and every field is public.
 */
package com.huawei.hms.airtouch.basebusiness.report;

import com.huawei.hms.airtouch.tool.context.AppContext;
import com.huawei.hms.airtouch.tool.device.PackageUtil;
import com.huawei.hms.airtouch.tool.device.PhoneDeviceUtil;

/**
 * ReportEventBuilder
 *
 */
public final class ReportEventBuilder {
    public String eventId;

    public String service;

    public String version;

    public String country;

    /**
     * Default when setResult is never called; the tracker sends it as "-1".
     */
    public long result = -1;

    public String description;

    /**
     * The tracker wraps this into the ext JSON; null leaves ext as an empty object.
     */
    public String airTouchId;

    public long startTime;

    public String model;

    public String reportAppId;

    public ReportEventBuilder() {
        setService("airTouchKit");
        setVersion("" + PackageUtil.getVersionCode(AppContext.get()));
        setCountry(AirTouchTracker.getInstance().getCountry());
        setModel(PhoneDeviceUtil.getDeviceType());
    }

    public String getAirTouchId() {
        return airTouchId;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public String getEventId() {
        return eventId;
    }

    public String getModel() {
        return model;
    }

    public String getReportAppId() {
        return reportAppId;
    }

    public long getResult() {
        return result;
    }

    public String getService() {
        return service;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getVersion() {
        return version;
    }

    public void setAirTouchId(String airTouchId) {
        this.airTouchId = airTouchId;
    }

    public ReportEventBuilder setCountry(String country) {
        this.country = country;
        return this;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ReportEventBuilder setEventId(String eventId) {
        // AirTouchTracker.onReport overwrites this on the caller's builder.
        this.eventId = eventId;
        return this;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setReportAppId(String reportAppId) {
        this.reportAppId = reportAppId;
    }

    public ReportEventBuilder setResult(long result) {
        this.result = result;
        return this;
    }

    public ReportEventBuilder setService(String service) {
        this.service = service;
        return this;
    }

    public ReportEventBuilder setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public ReportEventBuilder setVersion(String version) {
        this.version = version;
        return this;
    }
}
