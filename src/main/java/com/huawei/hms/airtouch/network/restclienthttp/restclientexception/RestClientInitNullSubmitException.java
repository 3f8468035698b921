/*
 * Checked exception with no message or fields; only its type signals the condition.
 */
package com.huawei.hms.airtouch.network.restclienthttp.restclientexception;

public class RestClientInitNullSubmitException extends Exception {
}
