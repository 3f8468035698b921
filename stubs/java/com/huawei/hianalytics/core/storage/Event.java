// Stand-in for the analytics SDK's stored event: one recorded event of a tag and type.
package com.huawei.hianalytics.core.storage;

public class Event {
    public String servicetag;

    public String evttype;

    public String evtid;

    /**
     * When it was recorded, in ms since the epoch.
     */
    public String evttime;

    /**
     * The event's properties as JSON, encrypted when isEncrypted is 1.
     */
    public String content;

    public int isEncrypted;

    /**
     * How many events this record stands for.
     */
    public int subCount = 1;

    /**
     * Hash of the event's extended common header; events without one leave it null.
     */
    public String evtExHashCode;

    public Event(String servicetag, String evttype, String evtid, String evttime, String content) {
        this.servicetag = servicetag;
        this.evttype = evttype;
        this.evtid = evtid;
        this.evttime = evttime;
        this.content = content;
    }

    public String getServicetag() {
        return servicetag;
    }

    public String getEvttype() {
        return evttype;
    }

    public String getEvtid() {
        return evtid;
    }

    public String getEvttime() {
        return evttime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsEncrypted() {
        return isEncrypted;
    }

    public void setIsEncrypted(int isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public int getSubCount() {
        return subCount;
    }

    public String getEvtExHashCode() {
        return evtExHashCode;
    }
}
