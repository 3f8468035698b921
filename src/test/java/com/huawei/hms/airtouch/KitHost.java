package com.huawei.hms.airtouch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huawei.hms.airtouch.activity.AirLinkActivity;
import com.huawei.hms.airtouch.basebusiness.manager.TssManager;
import com.huawei.hms.airtouch.basebusiness.report.AirTouchTracker;
import com.huawei.hms.airtouch.datastore.helper.AirTouchDBManager;
import com.huawei.hms.airtouch.datastore.manager.AirTouchOperatorManager;
import com.huawei.hms.airtouch.distribution.manager.DistributionManager;
import com.huawei.hms.airtouch.distribution.util.DistributionJumpUtil;
import com.huawei.hms.airtouch.network.restclient.RestClientSettings;
import com.huawei.hms.runtimekit.container.kitsdk.KitApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

/**
 * Plays the host's part in Robolectric, and no more: the stub backend, the kit container's module start, the tag
 * and the intent as the NFC service delivers them, and a look at what the card screen shows. Used by the tests
 * and by the start command {@link AirTouchStart}.
 */
public final class KitHost {
    public static final String KEY = "stubs/server/sample-label-key.pem";
    public static final String ID = "AT0000000001";
    public static final String LINK = "https://www.example.com/airtouch/sample";
    public static final String PARAM = "source=nfc";
    public static final String TAG_ID = "04A1B2C3D4E5F6";

    public static StubServer server;

    private KitHost() {
    }

    /**
     * Starts the stub backend with its data file (null: the shipped one), forgets what the kit's singletons kept
     * from an earlier test, and starts the kit module as the kit container does.
     */
    public static StubServer start(String dataFile) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = dataFile == null ? StubServer.start() : StubServer.start(dataFile);
        // Android grants the manifest's normal permissions at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.NFC);
        setOnline(true);
        TssManager.instance = null;
        AirTouchTracker.instance = null;
        RestClientSettings.onDestroy();
        // The rule database of an earlier test's application is gone: open this application's.
        AirTouchOperatorManager.instance = null;
        AirTouchDBManager.db = null;
        AirTouchDBManager.dbHelper = null;
        AirTouchDBManager.initDataBase((KitApplication) RuntimeEnvironment.getApplication());
        new MainEntry().onCreated(RuntimeEnvironment.getApplication());
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The sample label's tag, signed with the sample key; version and fields as given. */
    public static Tag sampleTag(String version) throws Exception {
        return labelTag(version, StubServer.signLabel(KEY, ID, LINK, PARAM, version), ID, LINK, PARAM, "");
    }

    /** A tag with one label record. */
    public static Tag labelTag(String version, String signature, String id, String link, String param,
        String pubKey) {
        return tag(new NdefMessage(labelRecord(version, signature, id, link, param, pubKey)));
    }

    /** A label record: marker byte 0x80, then the fields split by '|'. */
    public static NdefRecord labelRecord(String version, String signature, String id, String link, String param,
        String pubKey) {
        byte[] fields = ("|" + version + "|" + signature + "|" + id + "|" + link + "|" + param + "|" + pubKey)
            .getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[fields.length + 1];
        payload[0] = (byte) 0x80;
        System.arraycopy(fields, 0, payload, 1, fields.length);
        return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "hw".getBytes(StandardCharsets.UTF_8), new byte[0], payload);
    }

    /** A tag with one URI record. */
    public static Tag uriTag(String uri) {
        return tag(new NdefMessage(NdefRecord.createUri(uri)));
    }

    /** A tag as the NFC service delivers it (SDK 35): NDEF technology with the message cached. */
    public static Tag tag(NdefMessage message) {
        Bundle extras = new Bundle();
        extras.putParcelable("ndefmsg", message);
        extras.putInt("ndefmaxlength", 1024);
        extras.putInt("ndefcardstate", 1);
        extras.putInt("ndeftype", 2);
        byte[] id = new byte[TAG_ID.length() / 2];
        for (int i = 0; i < id.length; i++) {
            id[i] = (byte) Integer.parseInt(TAG_ID.substring(2 * i, 2 * i + 2), 16);
        }
        return Tag.createMockTag(id, new int[] {6}, new Bundle[] {extras}, 0L);
    }

    /**
     * The intent the NFC service starts the kit's activity with: the first record's URI as its data, else that
     * record's MIME type as its type.
     */
    public static Intent nfcIntent(Tag tag) {
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        NdefRecord first = Ndef.get(tag).getCachedNdefMessage().getRecords()[0];
        if (first.toUri() != null) {
            intent.setData(first.toUri());
        } else if (first.toMimeType() != null) {
            intent.setType(first.toMimeType());
        }
        intent.setClass(RuntimeEnvironment.getApplication(), AirLinkActivity.class);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
        return intent;
    }

    /** Starts the kit's activity with the intent as the given package does: Android records it as the caller. */
    public static ActivityController<AirLinkActivity> launch(Intent intent, String callingPackage) {
        ActivityController<AirLinkActivity> controller = Robolectric.buildActivity(AirLinkActivity.class, intent);
        shadowOf(controller.get()).setCallingPackage(callingPackage);
        return controller.setup();
    }

    /**
     * Hands a new tag's intent on as Android does for the activity's launch mode in the manifest: to the running
     * activity's onNewIntent when it is single top (or single task or instance), else to a new activity. Returns the
     * activity that got it.
     */
    public static Activity deliver(ActivityController<? extends Activity> running, Intent intent) throws Exception {
        Activity activity = running.get();
        ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
        if (info.launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
            return launch(intent, activity.getCallingPackage()).get();
        }
        running.newIntent(intent);
        return activity;
    }

    /**
     * Installs an app with one activity for what it does: "id=<AirTouchId>" claims that label (the kit's action, the
     * id in the application's meta-data), "scheme=<scheme>" views that scheme, "mime=<type>" takes tags of that type.
     */
    public static void install(String pkg, String what) throws Exception {
        String value = what.substring(what.indexOf('=') + 1);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (what.startsWith("id=")) {
            info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putString(DistributionJumpUtil.AIRTOUCHID, value);
            filter.addAction(DistributionManager.MATE_ACTION);
        } else if (what.startsWith("scheme=")) {
            filter.addAction(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_BROWSABLE);
            filter.addDataScheme(value);
        } else if (what.startsWith("mime=")) {
            filter.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
            filter.addDataType(value);
        } else {
            throw new IllegalArgumentException("an app: <package>:id=<AirTouchId>, :scheme=<scheme> or :mime=<type>");
        }
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }

    /** Takes the device's network away or gives it back, telling the kit's receivers as Android does. */
    public static void setOnline(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        // The system sends the broadcast holding every permission; Robolectric checks a receiver's broadcast
        // permission (the kit names CONNECTIVITY_ACTION) against the app's own grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ConnectivityManager.CONNECTIVITY_ACTION);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
            : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Lets the kit's own threads and the main looper run until the condition holds or the time is up. */
    public static boolean runUntil(Condition done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.holds()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** What the card screen shows, one key a line. */
    public static Map<String, String> screen(Activity activity) {
        Map<String, String> shown = new LinkedHashMap<>();
        shown.put("card", visible(activity, R.id.main_layout));
        shown.put("title", text(activity, R.id.airlink_title));
        shown.put("description", text(activity, R.id.airlink_description));
        shown.put("button", text(activity, R.id.main_confirm));
        shown.put("picture", visible(activity, R.id.main_imageview));
        shown.put("icon", visible(activity, R.id.main_icon_imageview));
        shown.put("cardPicture", visible(activity, R.id.main_card_imageview));
        shown.put("networkPanel", visible(activity, R.id.main_newwork_layout));
        shown.put("finished", String.valueOf(activity.isFinishing()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        shown.put("next", next == null ? "" : next.toUri(0));
        return shown;
    }

    private static String visible(Activity activity, int id) {
        View view = activity.getWindow().getDecorView().findViewById(id);
        return String.valueOf(view != null && view.getVisibility() == View.VISIBLE);
    }

    private static String text(Activity activity, int id) {
        View view = activity.getWindow().getDecorView().findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** A condition to wait for. */
    public interface Condition {
        boolean holds();
    }
}
