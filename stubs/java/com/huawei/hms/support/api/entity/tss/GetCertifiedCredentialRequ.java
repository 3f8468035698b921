// Stand-in for the credential service's request of a credential: the caller's JSON (its package name).
package com.huawei.hms.support.api.entity.tss;

public class GetCertifiedCredentialRequ {
    public String json;

    public GetCertifiedCredentialRequ(String json) {
        this.json = json;
    }
}
