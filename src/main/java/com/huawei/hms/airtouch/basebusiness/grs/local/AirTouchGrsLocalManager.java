/*
 * Loads a bundled JSON routing table from the app's assets once per process and answers address
 * lookups from it. The constructor reads the asset text, then parses country groups, the first
 * application entry and the top-level services list, in that order. Any failure leaves
 * readLocalConfigOk false, and every lookup then returns an empty map. A lookup maps a country
 * code to the id of the first group listing it, finds the named service and that group's serving,
 * and returns the serving's map of route ids to addresses. Parsed state is written only during
 * construction.
 */
package com.huawei.hms.airtouch.basebusiness.grs.local;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.huawei.hms.airtouch.basebusiness.grs.local.model.ApplicationBean;
import com.huawei.hms.airtouch.basebusiness.grs.local.model.CountryGroup;
import com.huawei.hms.airtouch.basebusiness.grs.local.model.Service;
import com.huawei.hms.airtouch.basebusiness.grs.local.model.Serving;
import com.huawei.hms.airtouch.tool.log.LogC;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirTouchGrsLocalManager {

    public static final String TAG = "AirTouchGrsLocalManager";

    public static final String CONFIG_FILE_NAME = "grs_app_global_route_config.json";

    /**
     * Published through double-checked locking in getInstance; volatile makes the fully
     * constructed object visible to threads that skip the lock.
     */
    public static volatile AirTouchGrsLocalManager instance = null;

    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    public static final byte[] SYNC_LOCK = new byte[0];

    public static final String JSONKEY_APPLICATION = "applications";

    public static final String JSONKEY_NAME = "name";
    public static final String JSONKEY_CACHECONTROL = "cacheControl";
    public static final String JSONKEY_SERVICES = "services";

    public static final String JSONKEY_ROUTEBY = "routeBy";
    public static final String JSONKEY_SERVINGS = "servings";
    public static final String JSONKEY_ADDRESSES = "addresses";

    public static final String JSONKEY_COUNTRYGROUPS = "countryOrAreaGroups";

    public static final String JSONKEY_DESCRIPTION = "description";
    public static final String JSONKEY_COUNTRYGROUP = "countryOrAreaGroup";
    public static final String JSONKEY_COUNTRIES = "countriesOrAreas";

    /**
     * Status codes returned by every parse step; loadLocalConfig stops at the first value other
     * than PARSE_SUCCESS.
     */
    public static final int PARSE_SUCCESS = 0;
    public static final int PARSE_FAIL = -1;

    /**
     * Holds the first application's name and cache control plus every parsed service. It is
     * created at the start of parseAppBean, so it exists before parseGrsServices adds to it.
     */
    public ApplicationBean appGrs;

    /**
     * Groups in file order; parseCountyToGroup relies on this order to pick the first match.
     */
    public List<CountryGroup> countryGroups;

    /**
     * Gate for getServicesUrlsFromLocal; true only when all three parse steps succeeded.
     */
    public boolean readLocalConfigOk = false;

    /**
     * Reading and parsing happen here, synchronously, so the first getInstance call pays for them.
     */
    public AirTouchGrsLocalManager(Context context) {
        if (loadLocalConfig(getConfigContent(context, CONFIG_FILE_NAME)) == PARSE_SUCCESS) {
            readLocalConfigOk = true;
        }
    }

    public static AirTouchGrsLocalManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SYNC_LOCK) {
                if (instance == null) {
                    // Later calls return this instance whatever context they pass, since the
                    // config is read only once.
                    instance = new AirTouchGrsLocalManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns the whole asset as a UTF-8 string, or an empty string when the context is null, the
     * name is empty or reading fails; loadLocalConfig treats an empty result as a failure.
     */
    private String getConfigContent(Context context, String fileName) {
        if (context == null) {
            LogC.i(TAG, "getConfigContent context is null", false);
            return "";
        }
        if (TextUtils.isEmpty(fileName)) {
            LogC.i(TAG, "getConfigContent fileName is null.");
            return "";
        }
        String fileContent;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open(fileName);
            // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte file
            // takes reads of 1024, 1024 and 452 bytes.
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
            // Runs on both the success path and the IOException return, so the asset stream is
            // closed either way.
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
        return fileContent;
    }

    /**
     * Swallows close errors so they never replace the result already computed.
     */
    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            LogC.i(TAG, "closeQuietly IOException");
        }
    }

    /**
     * Order matters: parseGrsServices adds to appGrs, which parseAppBean creates, and a failing
     * step returns before later steps run. Each step parses the full JSON text again.
     */
    private int loadLocalConfig(String configContent) {
        if (TextUtils.isEmpty(configContent)) {
            LogC.i(TAG, "getConfigMgr configContent is null.");
            return PARSE_FAIL;
        }
        int result = parseCountryGroups(configContent);
        if (result != PARSE_SUCCESS) {
            return result;
        }

        result = parseAppBean(configContent);
        if (result != PARSE_SUCCESS) {
            return result;
        }

        result = parseGrsServices(configContent);
        if (result != PARSE_SUCCESS) {
            return result;
        }

        return PARSE_SUCCESS;
    }

    /**
     * Reads only name and cacheControl from the first entry in applications. That entry's own
     * services array must be non-empty, but its contents are not read here.
     */
    private int parseAppBean(String configContent) {
        // Created before parsing, so appGrs is non-null even if a later JSON call throws.
        appGrs = new ApplicationBean();
        try {
            JSONObject jsonObject = new JSONObject(configContent);
            JSONArray applications = jsonObject.getJSONArray(JSONKEY_APPLICATION);

            // An empty applications array fails the whole load; a missing key makes getJSONArray
            // throw JSONException, which also ends in PARSE_FAIL.
            if (applications.length() <= 0) {
                LogC.i(TAG, "local config application.services is no application");
                return PARSE_FAIL;
            }
            JSONObject app = applications.getJSONObject(0);
            //只取第0个应用的信息
            String appName = app.getString(JSONKEY_NAME);
            long cacheControl = app.getLong(JSONKEY_CACHECONTROL);
            JSONArray services = app.getJSONArray(JSONKEY_SERVICES);

            appGrs.setName(appName);
            appGrs.setCacheControl(cacheControl);

            if (services == null || services.length() == 0) {
                LogC.i(TAG, "local config application.services is not config or no any services");
                return PARSE_FAIL;
            }

            return PARSE_SUCCESS;
        } catch (JSONException e) {
            LogC.i(TAG, "parse appbean failed");
            return PARSE_FAIL;
        }
    }

    /**
     * Builds countryGroups from countryOrAreaGroups. Every group needs id, name, description and a
     * non-empty countriesOrAreas array, or the whole load fails.
     */
    private int parseCountryGroups(String configContent) {
        countryGroups = new ArrayList<CountryGroup>(16);

        try {
            JSONObject jsonObject = new JSONObject(configContent);
            JSONArray groups = jsonObject.getJSONArray(JSONKEY_COUNTRYGROUPS);

            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                String groupId = group.getString("id");
                CountryGroup countryGroup = new CountryGroup();
                countryGroup.setId(groupId);
                countryGroup.setName(group.getString(JSONKEY_NAME));
                countryGroup.setDescription(group.getString(JSONKEY_DESCRIPTION));

                JSONArray countries = group.getJSONArray(JSONKEY_COUNTRIES);
                Set<String> countryCodes = new HashSet<String>(16);
                if (countries == null || countries.length() == 0) {
                    LogC.i(TAG, "local config countryGroups.groupId.countries is not config or no any countries");
                    return PARSE_FAIL;
                }
                for (int j = 0; j < countries.length(); j++) {
                    // Non-string entries such as numbers are skipped without failing, and
                    // duplicate codes collapse in the set.
                    if (countries.get(j) instanceof String) {
                        countryCodes.add((String) countries.get(j));
                    }
                }
                countryGroup.setCountries(countryCodes);
                countryGroups.add(countryGroup);
            }

            return PARSE_SUCCESS;
        } catch (JSONException e) {
            LogC.i(TAG, "parse countryGroup failed");
            return PARSE_FAIL;
        }
    }

    /**
     * Reads the top-level services array, not the one inside the application. Each service keeps
     * its routeBy and its servings keyed by country group.
     */
    private int parseGrsServices(String configContent) {
        try {
            JSONObject jsonObject = new JSONObject(configContent);
            JSONArray services = jsonObject.getJSONArray(JSONKEY_SERVICES);

            for (int i = 0; i < services.length(); i++) {
                JSONObject serviceJson = services.getJSONObject(i);
                String serviceName = serviceJson.getString(JSONKEY_NAME);
                Service service = new Service();
                service.setName(serviceName);
                service.setRouteBy(serviceJson.getString(JSONKEY_ROUTEBY));

                JSONArray servings = serviceJson.getJSONArray(JSONKEY_SERVINGS);
                for (int j = 0; j < servings.length(); j++) {
                    // Only object entries become servings; other values in servings are ignored.
                    if (servings.get(j) instanceof JSONObject) {
                        JSONObject obj = (JSONObject) servings.get(j);
                        Serving serving = new Serving();

                        // Servings without countryOrAreaGroup are stored under the key no-country.
                        String countryGroup = "no-country";
                        if (obj.has(JSONKEY_COUNTRYGROUP)) {
                            countryGroup = obj.getString(JSONKEY_COUNTRYGROUP);
                        }
                        serving.setCountryGroup(countryGroup);

                        JSONObject addresses = obj.getJSONObject(JSONKEY_ADDRESSES);
                        Map<String, String> addressMapping = new HashMap<String, String>(16);
                        // Each key becomes a route id mapped to its address string.
                        Iterator<String> keys = addresses.keys();
                        while (keys.hasNext()) {
                            Object keyObj = keys.next();
                            if (keyObj instanceof String) {
                                String routeId = (String) keyObj;
                                addressMapping.put(routeId, addresses.getString(routeId));
                            }
                        }
                        serving.setAddresses(addressMapping);
                        service.addServing(serving.getCountryGroup(), serving);
                    }
                }
                // Registered under its name only after all its servings are attached.
                appGrs.addService(serviceName, service);
            }

            return PARSE_SUCCESS;
        } catch (JSONException e) {
            LogC.i(TAG, "parse services failed");
            return PARSE_FAIL;
        }
    }

    /**
     * Returns an empty map, not null, when the config did not load, the service is unknown or no
     * serving exists for the country's group. For example, code CN in group G1 and a service with
     * a G1 serving yields that serving's addresses.
     */
    public Map<String, String> getServicesUrlsFromLocal(String issueCountryCode, String serviceName) {
        if (!readLocalConfigOk) {
            return new HashMap<>(0);
        }
        String groupId = parseCountyToGroup(issueCountryCode);
        Service service = appGrs.getService(serviceName);
        if (service == null) {
            LogC.i(TAG, "service not found in local config");
            return new HashMap<>(0);
        }

        Serving serving = service.getServing(groupId);
        if (serving == null) {
            LogC.i(TAG, "countryGroupId not found by routeby in local config");
            return new HashMap<>(0);
        }

        return serving.getAddresses();
    }

    /**
     * Returns the id of the first group whose country set contains the code exactly. It returns an
     * empty string when no group matches or none loaded. For groups A={CN} and B={CN,DE}, CN gives
     * A, while cn or FR gives an empty string.
     */
    public String parseCountyToGroup(String issueCountryCode) {
        String groupId = "";
        if (countryGroups != null && countryGroups.size() > 0) {
            for (CountryGroup group : countryGroups) {
                if (group != null && group.getCountries() != null && group.getCountries().contains(issueCountryCode)) {
                    groupId = group.getId();
                    break;
                }
            }
        }
        return groupId;
    }

}
