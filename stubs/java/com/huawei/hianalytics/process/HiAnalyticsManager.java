// Stand-in for the analytics SDK's manager: the instances by service tag.
package com.huawei.hianalytics.process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HiAnalyticsManager {
    public static final Map<String, HiAnalyticsInstance> INSTANCES = new ConcurrentHashMap<>();

    public static HiAnalyticsInstance getInstanceByTag(String tag) {
        return INSTANCES.get(tag);
    }
}
