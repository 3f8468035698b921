// Stand-in for the analytics SDK's event storage.
package com.huawei.hianalytics.core.storage;

import java.util.List;

public interface IStorageHandler {
    void insert(Event event);

    /**
     * At most limit stored events of the tag and type, oldest first.
     */
    List<Event> readEvents(String tag, String eventType, int limit);

    long readEventsAllSize();

    long readEventSize(String tag);

    void deleteEvents(List<Event> events);

    void deleteByTag(String tag);

    void deleteAll();

    void deleteCommonHeaderExAll();
}
