// Stand-in for the core SDK's client of the core service, which here lives in this process.
package com.huawei.hms.common.internal;

import android.content.Context;

public class BaseHmsClient implements AnyClient {
    public ClientSettings clientSettings;

    public ConnectionCallbacks connectionCallbacks;

    public BaseHmsClient(Context context, ClientSettings clientSettings,
        OnConnectionFailedListener onConnectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        this.clientSettings = clientSettings;
        this.connectionCallbacks = connectionCallbacks;
    }

    /**
     * The core service is in this process, so connecting always succeeds at once.
     */
    @Override
    public void connect() {
        connectionCallbacks.onConnected();
    }

    /**
     * The oldest core service version the client works with: the one its kit SDK was built for.
     */
    public int getMinApkVersion() {
        return clientSettings.kitSdkVersion;
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    /**
     * Hears of a failed connection. The core service is in this process, so no connection fails.
     */
    public interface OnConnectionFailedListener {
    }
}
