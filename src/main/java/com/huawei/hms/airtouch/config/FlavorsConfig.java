/*
 * Holds build-flavor constants: a production flag and the environment name.
 */
package com.huawei.hms.airtouch.config;

public class FlavorsConfig {

    public static final boolean IS_PRODUCT = true;
    // 环境
    public static final String ENV = "product";

}
