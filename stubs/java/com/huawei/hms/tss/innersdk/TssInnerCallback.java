// Stand-in for the credential service's callback: the result code and the response of a request.
package com.huawei.hms.tss.innersdk;

import com.huawei.hms.support.api.entity.tss.base.BaseResp;

public interface TssInnerCallback {
    void onResult(int retCode, BaseResp baseResp);
}
