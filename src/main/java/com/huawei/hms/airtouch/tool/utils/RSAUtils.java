/*
 * Hex encoding, HMAC-SHA256 signing and RSA signature checks. setSignTreeMap turns sorted
 * parameters into a key=value string suitable for sign, and sign returns the MAC as uppercase hex
 * built by byteArrayToHexString. verifySignature checks a Base64 signature over content against a
 * Base64 X.509-encoded public key and reports every caught failure as false.
 */
package com.huawei.hms.airtouch.tool.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hms.airtouch.tool.log.LogC;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * RSA工具类，用于RSA加解密以及签名验签
 *
 */
public class RSAUtils  {
    public static final String TAG = "RSAUtils";
    /**
     * Rsa签名SHA256WithRSA/PSS
     */
    public static final String SIGN_ALGORITHMS_SHA256 = "SHA256WithRSA/PSS";

    /**
     * 将字节数组转换成16进制字符串
     *
     * @param byteArray 要转换的字节数组
     * @return 16进制字符串
     */
    public static String byteArrayToHexString(byte[] byteArray) {
        // A null array skips the loop, so the result is an empty string.
        StringBuilder hexBuilder = new StringBuilder();
        // 把字节转换为无符号的int类型
        int digital;
        // 循环处理每一个字节,字节对应的十进制数有可能只有个位，也可能两位都有，因此需要转换成16进制
        // 字符串
        for (int i = 0; byteArray != null && i < byteArray.length; i++) {
            // Masking maps the signed byte to 0–255, so -1 becomes 255 and prints as "ff" rather
            // than a negative value; 10 prints as "a" and is padded to "0a", ending as "0A".
            digital = byteArray[i] & 0xFF;
            // 将每一个转换成16进制的字符串
            String hexstr = Integer.toHexString(digital);
            // 如果某一位数字的十进制转换成16进制的字符串长度是1，在前面补0
            if (hexstr.length() == 1) {
                // 将每一位数字对应的16进制字符串拼装到StringBuilder中
                hexBuilder.append('0').append(hexstr);

            } else {
                // 将每一位数字对应的16进制字符串拼装到StringBuilder中
                hexBuilder.append(hexstr);
            }
        }

        // toUpperCase()将英文字母都转换成大写字母
        return hexBuilder.toString().toUpperCase(Locale.ROOT);
    }
    /**
     * 供签名使用
     *
     * @param signTree 签名列表
     * @return String
     */
    public static String setSignTreeMap(TreeMap<String, ?> signTree) {
        StringBuffer stringBuffer = new StringBuffer();
        // TreeMap iterates in ascending key order, so {b=2, a=1} gives "a=1&b=2" whatever the
        // insertion order; null values are written as "null".
        for (Map.Entry<String, ?> entry : signTree.entrySet()) {
            stringBuffer.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        int length = stringBuffer.length();
        // Drops the trailing "&"; an empty map returns "".
        if (length > 0) {
            length = length - 1;
            return stringBuffer.substring(0, length);
        }
        return "";
    }
    /**
     * @param text 加签原始数据
     * @param key 加签密钥
     * @return signature
     * @throws Exception e
     */
    public static String sign(String text, String key) throws Exception {
        // 使用HmacSHA256算法获取MAC值
        Mac mac = Mac.getInstance("HmacSHA256");
        // Stays empty when the key is not valid Base64, and SecretKeySpec rejects an empty key
        // with IllegalArgumentException, so such a key ends in an exception from this method.
        byte[] keyBuffer = new byte[0];
        try {
            keyBuffer = Base64.decode(key, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {

            // Passing false as isRequireDebug means this is logged whatever IS_DEBUG is.
            LogC.e(TAG, "sign IllegalArgumentException", false);
        }
        SecretKey secretKey = new SecretKeySpec(keyBuffer, "HmacSHA256");
        mac.init(secretKey);
        // The text is encoded as UTF-8; the 32-byte MAC becomes 64 hex characters.
        byte[] bytes = mac.doFinal(text.getBytes("UTF-8"));
        return RSAUtils.byteArrayToHexString(bytes);
    }

    /**
     * RSA验签名检查
     *
     * @param content   待验签名数据 需要被验签的原数据
     * @param sign      签名值  服务端侧签名好的数据
     * @param publicKey 分配给开发商公钥
     * @return boolean 布尔值
     */
    public static boolean verifySignature(String content, String sign, String publicKey) {
        // Null or empty inputs return false before any key parsing.
        if (TextUtils.isEmpty(content)) {
            LogC.i(TAG, "content is empty");
            return false;
        }
        if (TextUtils.isEmpty(sign)) {
            LogC.i(TAG, "Rsa:sign is null or empty.");
            return false;
        }
        if (TextUtils.isEmpty(publicKey)) {
            LogC.i(TAG, "Rsa:publicKey is null or empty.");
            return false;
        }
        try {
            // Invalid Base64 here or in sign raises IllegalArgumentException, which the last catch
            // turns into false.
            byte[] publicKeyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey rsaPublicKey = keyFactory.generatePublic(x509EncodedKeySpec);
            // The scheme is RSA with PSS padding over SHA-256, so a signature made with PKCS#1
            // v1.5 padding does not verify.
            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS_SHA256);
            signature.initVerify(rsaPublicKey);
            signature.update(content.getBytes("utf-8"));
            // Each catch below logs only the exception type and falls through to return false.
            return signature.verify(Base64.decode(sign, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            LogC.i(TAG, "Rsa:NoSuchAlgorithmException");
        } catch (InvalidKeySpecException e) {
            LogC.i(TAG, "Rsa:InvalidKeySpecException");
        } catch (InvalidKeyException e) {
            LogC.i(TAG, "Rsa:InvalidKeyException");
        } catch (SignatureException e) {
            LogC.i(TAG, "Rsa:SignatureException");
        } catch (UnsupportedEncodingException e) {
            LogC.i(TAG, "Rsa:UnsupportedEncodingException");
        } catch (IllegalArgumentException e) {
            LogC.i(TAG, "Rsa:IllegalArgumentException");
        }
        return false;
    }

}
