// Stand-in for the credential service's answer of a credential: JSON whose "credential" holds the credential's JSON.
package com.huawei.hms.support.api.entity.tss;

import com.huawei.hms.support.api.entity.tss.base.BaseResp;

public class GetCertifiedCredentialResp extends BaseResp {
    public String credential;

    public String getCredential() {
        return credential;
    }
}
