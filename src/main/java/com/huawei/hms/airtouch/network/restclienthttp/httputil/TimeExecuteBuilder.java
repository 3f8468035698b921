/*
 * Collects appended strings in one public StringBuilder, which starts empty and which callers may
 * also read or change directly.
 */
package com.huawei.hms.airtouch.network.restclienthttp.httputil;

public class TimeExecuteBuilder {
    public StringBuilder reportProcessTimeStr;

    public TimeExecuteBuilder() {
        this.reportProcessTimeStr = new StringBuilder("");
    }

    public void append(String str) {
        this.reportProcessTimeStr.append(str);
    }
}
