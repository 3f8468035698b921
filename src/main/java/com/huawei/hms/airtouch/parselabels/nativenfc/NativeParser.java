/*
 * Turns an NFC discovery intent into a Uri. It takes the Tag extra, gets its Ndef view, reads the
 * NDEF message cached at discovery and returns the first record that converts to a Uri. Any failed
 * step gives null.
 */
package com.huawei.hms.airtouch.parselabels.nativenfc;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import com.huawei.hms.airtouch.tool.log.LogC;
import com.huawei.hms.airtouch.tool.utils.RSAUtils;

import unnamed.IntentWrapper;

public class NativeParser {
    public static final String TAG = "NativeParser";

    public static Uri processIntent(Intent intent) {
        Ndef ndef;
        IntentWrapper intentWrapper = new IntentWrapper(intent);
        Tag tag = null;
        if (intentWrapper.getParcelableExtra("android.nfc.extra.TAG") instanceof Tag) {
            tag = (Tag) intentWrapper.getParcelableExtra("android.nfc.extra.TAG");
        }
        if (tag == null) {
            return null;
        }
        try {
            LogC.d(TAG, "tag id=" + RSAUtils.byteArrayToHexString(tag.getId()));
            // Ndef.get returns null when the tag has no NDEF support. A SecurityException is
            // handled the same way, so both cases end in a null result.
            ndef = Ndef.get(tag);
        } catch (SecurityException e) {
            LogC.e(TAG, "processIntent: SecurityException");
            ndef = null;
        }
        if (ndef == null) {
            return null;
        }
        // Reads the cached message, so no I/O with the tag happens here.
        NdefMessage cachedNdefMessage = ndef.getCachedNdefMessage();
        if (cachedNdefMessage == null || cachedNdefMessage.getRecords() == null) {
            return null;
        }
        return readAndroidFormat(cachedNdefMessage);
    }

    public static Uri readAndroidFormat(NdefMessage ndefMessage) {
        for (NdefRecord ndefRecord : ndefMessage.getRecords()) {
            if (ndefRecord != null) {
                // Records that don't map to a Uri give null and are skipped.
                Uri uri = ndefRecord.toUri();
                if (uri != null) {
                    LogC.d(TAG, "uri=" + uri.toString());
                    return uri;
                }
            }
        }
        return null;
    }
}
