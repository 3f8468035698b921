package com.huawei.hms.airtouch.distribution.bean;

/**
 * 标签扩展参数
 *
 */
public class SpExtendParam {
    /**
     * The service provider's answer for a tag; tagIdLinkParams are the link params of the tag.
     */
    public String returnCode;
    public String returnMsg;
    public String tagIdLinkParams;

    public String getTagIdLinkParams() {
        return tagIdLinkParams;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public void setTagIdLinkParams(String tagIdLinkParams) {
        this.tagIdLinkParams = tagIdLinkParams;
    }
}
