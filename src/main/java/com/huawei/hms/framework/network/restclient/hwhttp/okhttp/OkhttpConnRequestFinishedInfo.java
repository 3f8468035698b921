package com.huawei.hms.framework.network.restclient.hwhttp.okhttp;

/**
 * What is known about a finished connection: its timing and the exception that ended it, if any.
 */
public class OkhttpConnRequestFinishedInfo {
    public MetricsTime metricsTime = new MetricsTime();

    public Exception exception;

    public MetricsTime getMetricsTime() {
        return metricsTime;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * Times in ms since the epoch; the ping interval in ms.
     */
    public static class MetricsTime {
        public long pingInterval;

        public long callStartTime;

        public long secureConnectEndTime;

        public void setPingInterval(long pingInterval) {
            this.pingInterval = pingInterval;
        }

        public void setCallStartTime(long callStartTime) {
            this.callStartTime = callStartTime;
        }

        /**
         * Stamps the moment the secure connection was set up.
         */
        public void setSecureConnectEndTime() {
            this.secureConnectEndTime = System.currentTimeMillis();
        }
    }
}
