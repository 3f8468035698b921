/*
 * Holds string codes for three card display styles; they are strings, so compare them with equals.
 */
package com.huawei.hms.airtouch.contants;

public class CardViewContants {
    /**
     * 直接展示图片
     */
    public static final String PIC_VIEW = "0";
    /**
     * 展示图片 + 标题
     */
    public static final String ICON_VIEW = "1";

    /**
     * 展示card 结构
     */
    public static final String CARD_VIEW = "2";
}
