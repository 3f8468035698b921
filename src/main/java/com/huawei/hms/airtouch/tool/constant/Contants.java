/*
 * Holds one boxed Boolean flag, fixed to true.
 */
package com.huawei.hms.airtouch.tool.constant;

public class Contants {
    public static final Boolean IS_KIT_APP = true;
}
