/*
 * Checked exception that carries only a caller-supplied message and adds nothing else.
 */
package com.huawei.hms.airtouch.network.restclienthttp.restclientexception;

public class RestClientInitNullException extends Exception {
    public RestClientInitNullException(String str) {
        super(str);
    }
}
