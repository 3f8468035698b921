package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.framework.config.ICollectorConfig;
import com.huawei.hianalytics.framework.config.IMandatoryParameters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's config: the app's mandatory parameters and each service tag's collector config.
 */
public class ConfigManager {
    public static final ConfigManager instance = new ConfigManager();

    public volatile IMandatoryParameters mandatoryParameters;

    public final Map<String, ICollectorConfig> collectorConfigs = new ConcurrentHashMap<>();

    public ICollectorConfig getCollectorConfig(String tag) {
        return collectorConfigs.get(tag);
    }
}
