// Stand-in for the credential service's answer of a raw secret: JSON {"rawSecretKey": ...}.
package com.huawei.hms.support.api.entity.tss;

import com.huawei.hms.support.api.entity.tss.base.BaseResp;

public class GetCertificationKeyResp extends BaseResp {
    public String rawCredential;

    public String getRawCredential() {
        return rawCredential;
    }
}
