// Stand-in for the analytics SDK's per-type config: the collector address and which device ids go along.
package com.huawei.hianalytics.process;

public class HiAnalyticsConfig {
    public String collectUrl;

    public boolean enableUDID;

    public boolean enableUUID;

    public boolean enableSN;

    public boolean enableImei;

    public static class Builder {
        public HiAnalyticsConfig config = new HiAnalyticsConfig();

        public Builder setCollectURL(String collectUrl) {
            config.collectUrl = collectUrl;
            return this;
        }

        public Builder setEnableUDID(boolean enable) {
            config.enableUDID = enable;
            return this;
        }

        public Builder setEnableUUID(boolean enable) {
            config.enableUUID = enable;
            return this;
        }

        public Builder setEnableSN(boolean enable) {
            config.enableSN = enable;
            return this;
        }

        public Builder setEnableImei(boolean enable) {
            config.enableImei = enable;
            return this;
        }

        public HiAnalyticsConfig build() {
            return config;
        }
    }
}
