package com.huawei.hms.airtouch.network.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the error info
 */
public class ErrorInfo {
    /**
     * Fields are public and also have setters; build only sets the fields whose keys are present.
     */
    public String originCode;

    public String codeMsg;

    public String errorCode;

    public String suggestion;

    /**
     * Instantiates a new Error info.
     */
    public ErrorInfo() {

    }

    /**
     * Build the error info object.
     *
     * @param jsonObject the json object
     *
     * @return the error info
     *
     * @throws JSONException the json exception
     */
    public static ErrorInfo build(JSONObject jsonObject) throws JSONException {
        // A null JSON object yields an empty ErrorInfo, never null, so callers can always attach
        // the result.
        ErrorInfo errorInfo = new ErrorInfo();
        if (null == jsonObject) {
            return errorInfo;
        }
        // Each key is optional, and an absent key leaves its field null. A value that getString
        // cannot read throws JSONException, and the partly filled object is discarded rather than
        // returned.
        if (jsonObject.has("originCode")) {
            errorInfo.setOriginCode(jsonObject.getString("originCode"));
        }
        if (jsonObject.has("codeMsg")) {
            errorInfo.setCodeMsg(jsonObject.getString("codeMsg"));
        }
        if (jsonObject.has("errorCode")) {
            errorInfo.setErrorCode(jsonObject.getString("errorCode"));
        }
        if (jsonObject.has("suggestion")) {
            errorInfo.setSuggestion(jsonObject.getString("suggestion"));
        }
        return errorInfo;
    }

    /**
     * Gets origin code.
     *
     * @return the origin code
     */
    public String getOriginCode() {
        return originCode;
    }

    /**
     * Sets origin code.
     *
     * @param originCode the origin code
     */
    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    /**
     * Gets code message.
     *
     * @return the code message
     */
    public String getCodeMsg() {
        return codeMsg;
    }

    /**
     * Sets code message.
     *
     * @param codeMsg the code message
     */
    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    /**
     * Gets error code.
     *
     * @return the error code
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Sets error code.
     *
     * @param errorCode the error code
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Gets suggestion.
     *
     * @return the suggestion
     */
    public String getSuggestion() {
        return suggestion;
    }

    /**
     * Sets suggestion.
     *
     * @param suggestion the suggestion
     */
    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    @Override
    public String toString() {
        // Null fields print as 'null'. This string is written to the error log when an error info
        // is attached to a response.
        return "ErrorInfo{" + "originCode='" + originCode + '\'' + ", codeMsg='" + codeMsg + '\'' + ", errorCode='"
                + errorCode + '\'' + ", suggestion='" + suggestion + '\'' + '}';
    }
}
