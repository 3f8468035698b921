// Stand-in for the credential service's request of a credential's raw secret: the keys the credential came with.
package com.huawei.hms.support.api.entity.tss;

public class GetCertificationKeyRequ {
    public String kek;

    public String dataKey;

    public String secretKey;

    public void setKek(String kek) {
        this.kek = kek;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
