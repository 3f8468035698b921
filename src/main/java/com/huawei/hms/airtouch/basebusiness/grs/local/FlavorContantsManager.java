/*
 * Reads the app name used for route lookups from a bundled JSON asset once, on the first
 * getInstance call, and keeps it in a static field shared by all callers. A parse failure is only
 * logged.
 */
package com.huawei.hms.airtouch.basebusiness.grs.local;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.huawei.hms.airtouch.tool.log.LogC;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从assets读取appName。
 */
public class FlavorContantsManager {

    public static final String TAG = "FlavorContantsManager";

    public static final String CONTANTS_FILE_NAME = "grs_app_contans.json";

    public static final Object LOCK = new Object();

    /**
     * Assigned only after parseContants has run, so any thread that sees a non-null instance also
     * sees appName.
     */
    public static volatile FlavorContantsManager instance = null;

    /**
     * Static, so getAppName returns the same value for every instance; it stays null if parsing
     * did not succeed.
     */
    public static String appName;

    //单例，首次创建时读取assets中的配置，同步互斥方式
    public static FlavorContantsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    FlavorContantsManager manager = new FlavorContantsManager();
                    parseContants(context);
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * Returns the asset text decoded as UTF-8, or an empty string for an empty name or an
     * IOException. The streams are closed in finally on both paths.
     */
    public static String getConfigContent(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            LogC.i(TAG, "getConfigContent fileName is null.");
            return "";
        }
        String fileContent;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            AssetManager assetManager = context.getAssets();       //获得assets资源管理器
            inputStream = assetManager.open(fileName);
            byte[] data = new byte[1024];
            while (true) {
                int count = inputStream.read(data);
                if (count == -1) {
                    break;
                }
                outputStream.write(data, 0, count);
            }

            outputStream.flush();
            fileContent = new String(outputStream.toByteArray(), "UTF-8");
        } catch (IOException e) {
            LogC.i(TAG, "getConfigContent IOException: ");
            return "";
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
        return fileContent;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            LogC.i(TAG, "closeQuietly IOException");
        }
    }

    public static void parseContants(Context context) {
        try {
            // An empty asset makes JSONObject throw, and a missing appName key makes getString
            // throw; both cases are caught and only logged.
            JSONObject jsonObject = new JSONObject(getConfigContent(context, CONTANTS_FILE_NAME));
            appName = jsonObject.getString("appName");
        } catch (JSONException e) {
            LogC.i(TAG, "parse parseContants failed");
        }

    }

    public String getAppName() {
        return appName;
    }
}
