package com.huawei.hms.airtouch.basebusiness.grs;

/**
 * 初始化grs回调
 */
public interface InitGrsResultCallback {
    /**
     * 成功结果码
     */
    int RESULT_CODE_SUCCESS = 0;


    /**
     * 失败结果码
     */
    int RESULT_CODE_FAIL = 1;

    /**
     * 回调
     *
     * @param resultCode 结果码
     */
    void onResult(int resultCode);
}
