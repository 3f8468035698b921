// Stand-in for the analytics SDK's event database: the events kept in memory, in the order stored.
package com.huawei.hianalytics.core.storage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InMemoryStorageHandler implements IStorageHandler {
    public final List<Event> events = new ArrayList<>();

    @Override
    public synchronized void insert(Event event) {
        events.add(event);
    }

    @Override
    public synchronized List<Event> readEvents(String tag, String eventType, int limit) {
        List<Event> result = new ArrayList<>();
        for (Event event : events) {
            if (result.size() >= limit) {
                break;
            }
            if (tag.equals(event.getServicetag()) && eventType.equals(event.getEvttype())) {
                result.add(event);
            }
        }
        return result;
    }

    @Override
    public synchronized long readEventsAllSize() {
        return events.size();
    }

    @Override
    public synchronized long readEventSize(String tag) {
        long size = 0;
        for (Event event : events) {
            if (tag.equals(event.getServicetag())) {
                size++;
            }
        }
        return size;
    }

    @Override
    public synchronized void deleteEvents(List<Event> toDelete) {
        // By identity: the events read from here are the stored objects themselves.
        for (Event event : toDelete) {
            for (Iterator<Event> it = events.iterator(); it.hasNext();) {
                if (it.next() == event) {
                    it.remove();
                    break;
                }
            }
        }
    }

    @Override
    public synchronized void deleteByTag(String tag) {
        for (Iterator<Event> it = events.iterator(); it.hasNext();) {
            if (tag.equals(it.next().getServicetag())) {
                it.remove();
            }
        }
    }

    @Override
    public synchronized void deleteAll() {
        events.clear();
    }

    @Override
    public void deleteCommonHeaderExAll() {
        // Extended common headers stay with their events here (Event.evtExHashCode): none are kept apart.
    }
}
