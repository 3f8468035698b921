// Stand-in for the route service's (GRS) app info: the country the device is issued for.
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class GrsApp {
    public static final GrsApp instance = new GrsApp();

    public static GrsApp getInstance() {
        return instance;
    }

    /**
     * Upper-case ISO country code of the SIM, else of the device's locale ("" when neither has one).
     */
    public String getIssueCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.ROOT);
    }
}
