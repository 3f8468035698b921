/*
 * Turns an NFC discovery Intent into an AirTouchFormat. processIntent takes the Tag from the
 * intent, records it statically in AirTouchFormat, and passes the tag's cached NDEF message to
 * readAirLinkFormat. It then stamps the hex tag id onto the result. readAirLinkFormat picks the
 * first MIME record typed "hw" whose payload starts with the marker byte and splits that payload
 * into seven pipe-separated fields. For three-digit versions starting with "2", it calls
 * getPayloadByMimeType to fetch a second record from the same message.
 */
package com.huawei.hms.airtouch.parselabels.airlink;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import com.huawei.hms.airtouch.parselabels.bean.AirTouchFormat;
import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.RSAUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import unnamed.IntentWrapper;

public class AirLinkParser {
    /**
     * Compared with the first payload byte; the signed value -128 is the byte 0x80. Field 0 of the
     * split payload holds this marker and is never stored.
     */
    public static final byte TYPE_AIRTOUCH = -128;
    public static final String TAG = "AirLinkParser";
    /**
     * Indices into the pipe-split payload. Index 0 is the marker, so the seven fields run from 0
     * to 6, and the signature comes before the id.
     */
    public static final int IDX_AIRTOUCH_VERSION = 1;
    public static final int IDX_AIRTOUCH_SIGNATURE = 2;
    public static final int IDX_AIRTOUCH_ID = 3;
    public static final int IDX_AIRTOUCH_LINK = 4;
    public static final int IDX_AIRTOUCH_PARAM = 5;
    public static final int IDX_AIRTOUCH_PUBKEY = 6;
    public static final byte[] TYPE_HW = {0x68, 0x77}; // hw
    public static final String AIRTOUCH_PARAM_BY_TAGID = "1";

    /**
     * Leading version digit that makes the param field act as a MIME type, whose record supplies
     * the real parameter.
     */
    public static final String AIRTOUCH_PARAM_BY_MIMETYPE = "2";

    /**
     * Returns null when the intent has no Tag, the tag has no NDEF support, the lookup throws
     * SecurityException, or no cached message exists. Otherwise it returns whatever
     * readAirLinkFormat yields.
     */
    public static AirTouchFormat processIntent(Intent intent) {
        IntentWrapper intentWrapper = new IntentWrapper(intent);
        // The instanceof check keeps a missing or non-Tag extra from causing a ClassCastException.
        Tag tag = intentWrapper.getParcelableExtra(NfcAdapter.EXTRA_TAG) instanceof Tag
            ? (Tag) intentWrapper.getParcelableExtra(NfcAdapter.EXTRA_TAG) : null;
        if (tag == null) {
            return null;
        }

        // Stored before any NDEF check, so the static tag is updated even when parsing later
        // returns null.
        AirTouchFormat.setTag(tag);
        String tagId = "";
        // If the try block throws, ndef stays null and the method returns null below.
        Ndef ndef = null;
        try {
            tagId = RSAUtils.byteArrayToHexString(tag.getId());
            LogC.d(TAG, "tag id=" + tagId);
            ndef = Ndef.get(tag);
        } catch (SecurityException e) {
            LogC.e(TAG, "processIntent: SecurityException");
        }

        if (ndef == null) {
            return null;
        }
        // Uses the message cached at discovery, so no connect call or tag I/O is needed here.
        NdefMessage ndefMessage = ndef.getCachedNdefMessage();
        if (ndefMessage == null || ndefMessage.getRecords() == null) {
            return null;
        }
        AirTouchFormat airTouchFormat = readAirLinkFormat(ndefMessage);
        if (airTouchFormat != null) {
            airTouchFormat.setAirTouchTagId(tagId);
        }
        return airTouchFormat;
    }

    /**
     * Scans the records in order and returns the first that passes all three checks and splits
     * into exactly seven fields. A matching record with any other field count is skipped and the
     * scan continues. Returns null if none qualify.
     */
    public static AirTouchFormat readAirLinkFormat(NdefMessage ndefMessage) {
        for (NdefRecord record : ndefMessage.getRecords()) {
            boolean tnfIsTrue = false;
            boolean typeHWIsTrue = false;
            boolean payloadHeadIsAirTouch = false;
            if (record != null) {
                tnfIsTrue = record.getTnf() == NdefRecord.TNF_MIME_MEDIA ? true : false;

                typeHWIsTrue = Arrays.equals(record.getType(), TYPE_HW);
                payloadHeadIsAirTouch = (record.getPayload() != null
                    && record.getPayload().length > 0
                    && TYPE_AIRTOUCH == record.getPayload()[0]) ? true : false;

                if (tnfIsTrue && typeHWIsTrue && payloadHeadIsAirTouch) {
                    String payloadStr = new String(record.getPayload(), StandardCharsets.UTF_8);
                    LogC.d(TAG, "payload=" + payloadStr);
                    // The -1 limit keeps trailing empty fields, so a payload ending in "|param|"
                    // still gives 7 parts with an empty key, not 6.
                    String[] payloadFields = payloadStr.split("\\|", -1);
                    LogC.i(TAG, "airTouchFormat length=" + payloadFields.length);
                    if (payloadFields.length == 7) {
                        AirTouchFormat format = new AirTouchFormat();
                        format.setAirTouchVersion(payloadFields[IDX_AIRTOUCH_VERSION]);
                        format.setAirTouchId(payloadFields[IDX_AIRTOUCH_ID]);
                        format.setAirTouchLink(payloadFields[IDX_AIRTOUCH_LINK]);
                        format.setAirTouchParam(payloadFields[IDX_AIRTOUCH_PARAM]);
                        format.setAirTouchSignature(payloadFields[IDX_AIRTOUCH_SIGNATURE]);
                        format.setAirTouchPubKey(payloadFields[IDX_AIRTOUCH_PUBKEY]);
                        //版本号为三位且以"2"开头时，参数payload取自类型为该参数的MIME记录
                        if (format.getAirTouchVersion().length() == 3
                                && format.getAirTouchVersion().startsWith(AIRTOUCH_PARAM_BY_MIMETYPE)) {
                            format.setAirTouchMimeParam(getPayloadByMimeType(ndefMessage, format.getAirTouchParam()));
                        }
                        return format;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据type类型去遍历，获取payload值。
     */
    public static String getPayloadByMimeType(NdefMessage ndefMessage, String mimeType) {
        NdefRecord[] records = ndefMessage.getRecords();
        for (NdefRecord ndefRecord : records) {
            if (ndefRecord != null) {
                short tnf = ndefRecord.getTnf();
                byte[] type = ndefRecord.getType();
                if (tnf == NdefRecord.TNF_MIME_MEDIA && Arrays.equals(type, mimeType.getBytes(StandardCharsets.UTF_8))
                        && ndefRecord.getPayload() != null) {
                    return new String(ndefRecord.getPayload(), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
