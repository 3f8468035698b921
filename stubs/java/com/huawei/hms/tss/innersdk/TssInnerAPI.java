// Stand-in for the phone's credential service (TSS): it issues credentials and gives their raw secret to whoever holds the issued keys.
package com.huawei.hms.tss.innersdk;

import android.util.Base64;

import com.huawei.hms.support.api.entity.tss.GetCertificationKeyRequ;
import com.huawei.hms.support.api.entity.tss.GetCertificationKeyResp;
import com.huawei.hms.support.api.entity.tss.GetCertifiedCredentialRequ;
import com.huawei.hms.support.api.entity.tss.GetCertifiedCredentialResp;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TssInnerAPI {
    /**
     * Java system property holding the credential secret; the stub server reads the same setting.
     */
    public static final String SECRET_PROPERTY = "airtouch.tss.secret";

    public static final int CODE_NO_SECRET = 1;

    public static final int CODE_WRONG_KEYS = 2;

    /**
     * A credential's access key expires 24 hours after it is issued.
     */
    public static final long VALIDITY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * kek, dataKey and secretKey of every credential issued in this process, with the secret it was issued under.
     */
    public static final Map<List<String>, String> ISSUED_KEYS = Collections.synchronizedMap(new HashMap<List<String>, String>());

    public String callerName;

    public TssInnerAPI(String callerName) {
        this.callerName = callerName;
    }

    /**
     * Issues a credential: an access key that holds its expiry time, and three random keys.
     */
    public void getCertifiedCredential(String serviceId, String transactionId, GetCertifiedCredentialRequ requ,
        TssInnerCallback callback) {
        GetCertifiedCredentialResp resp = new GetCertifiedCredentialResp();
        if (System.getProperty(SECRET_PROPERTY) == null) {
            resp.rtnCode = CODE_NO_SECRET;
            resp.errorReason = "no credential secret: " + SECRET_PROPERTY + " is not set";
        } else {
            long expiry = System.currentTimeMillis() + VALIDITY_MILLIS;
            String kek = UUID.randomUUID().toString();
            String dataKey = UUID.randomUUID().toString();
            String secretKey = UUID.randomUUID().toString();
            ISSUED_KEYS.put(Arrays.asList(kek, dataKey, secretKey), System.getProperty(SECRET_PROPERTY));
            Map<String, Object> credential = new LinkedHashMap<String, Object>();
            credential.put("accessKey", Base64.encodeToString(
                ("{\"timestamp\": " + expiry + "}").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            credential.put("kek", kek);
            credential.put("dataKey", dataKey);
            credential.put("secretKey", secretKey);
            resp.credential = new JSONObject(
                Collections.singletonMap("credential", new JSONObject(credential).toString())).toString();
        }
        callback.onResult(resp.rtnCode, resp);
    }

    /**
     * Answers the raw secret for keys that this service issued: the secret as it was when they were issued.
     */
    public void getCertificationKey(String serviceId, String transactionId, GetCertificationKeyRequ requ,
        TssInnerCallback callback) {
        GetCertificationKeyResp resp = new GetCertificationKeyResp();
        String secret = ISSUED_KEYS.get(Arrays.asList(requ.kek, requ.dataKey, requ.secretKey));
        if (System.getProperty(SECRET_PROPERTY) == null) {
            resp.rtnCode = CODE_NO_SECRET;
            resp.errorReason = "no credential secret: " + SECRET_PROPERTY + " is not set";
        } else if (secret == null) {
            resp.rtnCode = CODE_WRONG_KEYS;
            resp.errorReason = "keys not issued by this service";
        } else {
            resp.rawCredential = new JSONObject(Collections.singletonMap("rawSecretKey", secret)).toString();
        }
        callback.onResult(resp.rtnCode, resp);
    }
}
