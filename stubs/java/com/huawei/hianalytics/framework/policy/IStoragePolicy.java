// Stand-in for the analytics SDK's storage policy: whether storage is full and whether an event expired.
package com.huawei.hianalytics.framework.policy;

public interface IStoragePolicy {
    enum PolicyType {
        /**
         * storage has reached its length limit
         */
        STORAGELENGTH,
        /**
         * the event is older than the storage cycle
         */
        STORAGECYCLY
    }

    boolean decide(PolicyType policyType, String eventType);

    boolean decide(PolicyType policyType, String eventType, long eventTime);
}
