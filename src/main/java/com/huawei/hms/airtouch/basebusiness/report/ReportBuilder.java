/*
 * Collects report fields as strings in one insertion-ordered map, which build returns for
 * AirTouchTracker's onEvent. The constructor fills callTime, service, version code and country;
 * reading the country calls AirTouchTracker.getInstance, which creates the tracker if needed.
 * Setting a key again replaces its value but keeps its first position in the map.
 */
package com.huawei.hms.airtouch.basebusiness.report;

import com.huawei.hms.airtouch.tool.context.AppContext;
import com.huawei.hms.airtouch.tool.device.PackageUtil;

import java.util.LinkedHashMap;

/**
 * ReportBuilder
 *
 */
public final class ReportBuilder {
    /**
     * Set only by setApiName; onMaintEvent and onOperationEvent send under this id.
     */
    public String eventId;

    /**
     * Start time that setCostTime() measures from.
     */
    public long callTime;

    public LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();

    public ReportBuilder() {
        setCallTime();
        setService("hwAirTouch");
        setVersion("" + PackageUtil.getVersionCode(AppContext.get()));
        setCountry(AirTouchTracker.getInstance().getCountry());
    }

    /**
     * Returns the builder's own map, not a copy, so setters called after build change a map
     * already handed out.
     */
    public LinkedHashMap<String, String> build() {
        return linkedHashMap;
    }

    public String getEventId() {
        return eventId;
    }

    public ReportBuilder setApiName(String eventId) {
        // The map stores airTouch_ followed by the argument, while eventId keeps the bare
        // argument.
        linkedHashMap.put("apiName", "airTouch_" + eventId);
        this.eventId = eventId;
        return this;
    }

    public ReportBuilder setAppID(String appid) {
        linkedHashMap.put("appid", appid);
        return this;
    }

    public ReportBuilder setCallTime() {
        // The map entry and the field read the clock separately, so they can differ slightly.
        linkedHashMap.put("callTime", String.valueOf(System.currentTimeMillis()));
        this.callTime = System.currentTimeMillis();
        return this;
    }

    public ReportBuilder setCallTime(long callTime) {
        linkedHashMap.put("callTime", String.valueOf(callTime));
        this.callTime = System.currentTimeMillis();
        return this;
    }

    public ReportBuilder setCostTime() {
        // Elapsed milliseconds since callTime: with callTime 1000 and a clock of 1250 it stores
        // "250".
        linkedHashMap.put("costTime", String.valueOf(System.currentTimeMillis() - callTime));
        return this;
    }

    public ReportBuilder setCostTime(String costTime) {
        linkedHashMap.put("costTime", costTime);
        return this;
    }

    public ReportBuilder setCountry(String country) {
        linkedHashMap.put("country", country);
        return this;
    }

    public ReportBuilder setDeviceId(String deviceId) {
        linkedHashMap.put("deviceId", deviceId);
        return this;
    }

    public ReportBuilder setErrorCode(String errorCode) {
        linkedHashMap.put("errorCode", errorCode);
        return this;
    }

    public ReportBuilder setErrorMessage(String errorMessage) {
        linkedHashMap.put("errorMessage", errorMessage);
        return this;
    }

    public ReportBuilder setExt(String ext) {
        linkedHashMap.put("ext", ext);
        return this;
    }

    public ReportBuilder setNetworkType(String networkType) {
        linkedHashMap.put("networkType", networkType);
        return this;
    }

    public ReportBuilder setOperator(String operator) {
        linkedHashMap.put("operator", operator);
        return this;
    }

    public ReportBuilder setPackage(String pkg) {
        linkedHashMap.put("package", pkg);
        return this;
    }

    public ReportBuilder setResult(String result) {
        linkedHashMap.put("result", result);
        return this;
    }

    public ReportBuilder setService(String service) {
        linkedHashMap.put("service", service);
        return this;
    }

    public ReportBuilder setTag(String tag) {
        linkedHashMap.put("tag", tag);
        return this;
    }

    public ReportBuilder setTransactionID(String transactionId) {
        linkedHashMap.put("transactionId", transactionId);
        return this;
    }

    public ReportBuilder setVersion(String version) {
        linkedHashMap.put("version", version);
        return this;
    }
}
