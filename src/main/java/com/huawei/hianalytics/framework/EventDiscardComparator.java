package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.core.storage.Event;

import java.util.Comparator;

/**
 * Orders a send task's discarded events oldest first, by record time.
 */
public class EventDiscardComparator implements Comparator<Event> {
    public EventDiscardComparator(EventSendTask task) {
    }

    @Override
    public int compare(Event first, Event second) {
        return Long.compare(Long.parseLong(first.getEvttime()), Long.parseLong(second.getEvttime()));
    }
}
