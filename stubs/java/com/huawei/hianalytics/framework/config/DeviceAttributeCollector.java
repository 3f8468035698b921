// Stand-in for the analytics SDK's device attribute collector: the device part of a batch.
package com.huawei.hianalytics.framework.config;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAttributeCollector {
    /**
     * Made once per process: the "uuid" of this install while it runs.
     */
    public static final String PROCESS_UUID = UUID.randomUUID().toString().replace("-", "");

    public Context context;

    public boolean enableUDID;

    public boolean enableUUID;

    public boolean enableSN;

    public boolean enableImei;

    public DeviceAttributeCollector(Context context, boolean enableUDID, boolean enableUUID, boolean enableSN,
        boolean enableImei) {
        this.context = context;
        this.enableUDID = enableUDID;
        this.enableUUID = enableUUID;
        this.enableSN = enableSN;
        this.enableImei = enableImei;
    }

    /**
     * The model always; each device id only when its switch is on.
     */
    @SuppressWarnings("deprecation")
    public JSONObject doCollector() throws JSONException {
        JSONObject device = new JSONObject();
        device.put("model", Build.MODEL);
        if (enableUDID) {
            device.put("udid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        if (enableUUID) {
            device.put("uuid", PROCESS_UUID);
        }
        if (enableSN) {
            device.put("sn", Build.SERIAL);
        }
        if (enableImei) {
            try {
                device.put("imei", ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei());
            } catch (SecurityException e) {
                // the IMEI needs a privileged permission: without it the batch carries none
            }
        }
        return device;
    }
}
