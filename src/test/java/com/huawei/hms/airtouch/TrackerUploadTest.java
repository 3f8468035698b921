/*
 * Tests how the tracker and the analytics SDK upload events: events logged before the tracker is
 * ready, the events of a confirmed distribution, consent gating, and how collector answers decide
 * what stays stored. setUp starts KitHost with the shipped data, clears the SDK's instances and
 * grants consent; tearDown withdraws consent. The stub server keeps maintenance and operational
 * batches under MAINT and OPER, and ids and event read each batch's event.events array. The last
 * test talks to its own local collector and waits on the SDK's upload thread with drain.
 */
package com.huawei.hms.airtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hianalytics.UpdateThreadPool;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.core.storage.IStorageHandler;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hms.airtouch.basebusiness.grs.local.GrsUrlsManager;
import com.huawei.hms.airtouch.basebusiness.report.AirTouchHiAnalyticsConstant;
import com.huawei.hms.airtouch.basebusiness.report.AirTouchTracker;
import com.huawei.hms.airtouch.basebusiness.report.ReportBuilder;
import com.huawei.hms.airtouch.basebusiness.report.ReportEventBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrackerUploadTest {
    /**
     * Stub server paths where maintenance and operational batches arrive.
     */
    private static final String MAINT = "/common/hmshimaintqrt";
    private static final String OPER = "/common/hmshioperqrt";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = KitHost.start(null);
        // Drops SDK instances an earlier test made, so each test's tracker creates its own.
        HiAnalyticsManager.INSTANCES.clear();
        // Consent as the tracker reads it: a non-CN SIM with the analytics setting on.
        setConsent("us", 1);
    }

    @After
    public void tearDown() {
        // Withdraws consent so later test classes don't inherit it.
        setConsent("", 0);
        KitHost.stop();
    }

    @Test
    public void logEventBeforeReadyIsCachedThenSentOnMaintenancePath() throws Exception {
        AirTouchTracker tracker = AirTouchTracker.getInstance();
        // An event without an id, cached too, does not stop the others.
        tracker.onEvent(AirTouchHiAnalyticsConstant.HIANALYTICS_MAINTENANCE, "", new LinkedHashMap<>());
        // Logged before the tracker is ready; expected later in a maintenance batch with the
        // message as errorMessage.
        tracker.onLogEvent("h7_early", "before ready");
        tracker.onLogEvent(new ReportBuilder().setNetworkType("WIFI").setExt("{\"tag\":\"1\"}"));
        // containsAll so the two cached events may arrive in any order or batch.
        assertTrue(KitHost.runUntil(() -> ids(server.received(MAINT)).containsAll(Arrays.asList("h7_early",
            AirTouchHiAnalyticsConstant.AIRTOUCH_LOG_EVENT)), 20000));
        JsonObject properties = event(server.received(MAINT), "h7_early").getAsJsonObject("properties");
        assertEquals("before ready", properties.get("errorMessage").getAsString());
        properties = event(server.received(MAINT), AirTouchHiAnalyticsConstant.AIRTOUCH_LOG_EVENT)
            .getAsJsonObject("properties");
        assertEquals("WIFI {\"tag\":\"1\"}", properties.get("networkType").getAsString() + " "
            + properties.get("ext").getAsString());
    }

    @Test
    public void confirmedDistributionSendsBiAndAnalyticsEvents() throws Exception {
        final AirTouchTracker tracker = AirTouchTracker.getInstance();
        // Init is awaited first, so the report below goes out on a ready tracker.
        tracker.init();
        assertTrue(KitHost.runUntil(() -> tracker.isInitialized.get(), 20000));
        // as DistributionManager.report does after a success
        ReportEventBuilder builder = new ReportEventBuilder();
        builder.setAirTouchId(KitHost.ID);
        builder.setEventId("airtouch_13");
        builder.setDescription("distributionApp success,url is " + KitHost.LINK);
        builder.setResult(0);
        new AirTouchTracker().onReport(app, builder);

        // One report must come out twice: as 60000 on the operational path and as
        // airTouchAnalyticsEvent on the maintenance path.
        assertTrue(KitHost.runUntil(() -> ids(server.received(OPER)).contains("60000")
            && ids(server.received(MAINT)).contains("airTouchAnalyticsEvent"), 20000));
        for (JsonObject event : Arrays.asList(event(server.received(OPER), "60000"),
            event(server.received(MAINT), "airTouchAnalyticsEvent"))) {
            JsonObject properties = event.getAsJsonObject("properties");
            // Both carry only the airTouchId in ext and the result as the string "0".
            assertEquals("{\"airTouchId\":\"" + KitHost.ID + "\"}", properties.get("ext").getAsString());
            assertEquals("0", properties.get("result").getAsString());
        }
    }

    @Test
    public void nothingIsSentUnlessTheUserAllowsIt() throws Exception {
        setConsent("us", 0);
        final AirTouchTracker tracker = AirTouchTracker.getInstance();
        tracker.onLogEvent("h7_refused", "no consent");
        // Without consent the tracker finishes init but its stats stay off, and h7_refused is not
        // sent.
        assertTrue(KitHost.runUntil(() -> tracker.isInitialized.get() && !tracker.isStatInit.get(), 20000));

        setConsent("us", 1);
        tracker.onLogEvent("h7_setting", "setting on");
        assertTrue(KitHost.runUntil(() -> ids(server.received(MAINT)).contains("h7_setting"), 20000));

        // A CN SIM with the setting off is still expected to send.
        setConsent("cn", 0);
        tracker.onLogEvent("h7_china", "issued in CN");
        assertTrue(KitHost.runUntil(() -> ids(server.received(MAINT)).contains("h7_china"), 20000));

        List<String> sent = ids(server.received(MAINT));
        // retainAll keeps arrival order, so the list also proves h7_setting went before h7_china
        // and h7_refused never went.
        sent.retainAll(Arrays.asList("h7_refused", "h7_setting", "h7_china"));
        assertEquals(Arrays.asList("h7_setting", "h7_china"), sent);
    }

    @Test
    public void collectorAnswersDecideWhatStaysStored() throws Exception {
        // HTTP status the collector answers with, changed between phases.
        final AtomicInteger answer = new AtomicInteger();
        final List<JsonObject> batches = new CopyOnWriteArrayList<>();
        // Loopback on port 0, so the system picks a free port.
        HttpServer collector = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        collector.createContext("/", exchange -> {
            // The SDK sends gzip-compressed JSON; each batch body that arrives is recorded,
            // whatever the answer.
            batches.add(JsonParser.parseReader(new InputStreamReader(new GZIPInputStream(exchange.getRequestBody()),
                StandardCharsets.UTF_8)).getAsJsonObject());
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(answer.get(), -1);
            exchange.close();
        });
        collector.start();
        try {
            String url = "http://127.0.0.1:" + collector.getAddress().getPort();
            HiAnalyticsInstance instance = new HiAnalyticsInstance.Builder(app)
                .setOperConf(new HiAnalyticsConfig.Builder().setCollectURL(url).build())
                .setMaintConf(new HiAnalyticsConfig.Builder().setCollectURL(url).build())
                .create("h7_rules");
            // Stored events are counted here to see what each answer leaves behind.
            IStorageHandler storage = instance.storageHandler;

            // another failure (an error answer, no collector at all) keeps the events for a later send
            answer.set(503);
            instance.onEvent(1, "kept", Collections.singletonMap("k", "v"));
            drain();
            // Bound and closed again, so the URL points at a loopback port with nothing listening
            // and the send fails to connect.
            ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            instance.maintConf.collectUrl = "http://127.0.0.1:" + closed.getLocalPort();
            closed.close();
            instance.onReport(1);
            drain();
            // Only the 503 batch reached the collector; the failed connection added none, and the
            // event is still stored.
            assertEquals(1, batches.size());
            assertEquals(1, storage.readEventsAllSize());
            instance.maintConf.collectUrl = url;
            answer.set(200);
            // With 200 the kept event goes out as the second batch and storage empties.
            instance.onReport(1);
            drain();
            assertEquals(Arrays.asList("kept"), ids(batches.subList(1, 2)));
            assertEquals(0, storage.readEventsAllSize());

            // 400 and 413 delete the batch
            answer.set(400);
            instance.onEvent(1, "bad400", Collections.singletonMap("k", "v"));
            drain();
            assertEquals(0, storage.readEventsAllSize());
            answer.set(413);
            instance.onEvent(0, "bad413", Collections.singletonMap("k", "v"));
            drain();
            assertEquals(0, storage.readEventsAllSize());
            // Batches so far: 503, 200, 400 and 413, in that order.
            assertEquals(4, batches.size());

            // an expired event is deleted unsent; a batch holds at most 500 sub-events
            answer.set(200);
            batches.clear();
            long now = System.currentTimeMillis();
            // Timestamp eight days old.
            storage.insert(new Event("h7_rules", "oper", "expired", String.valueOf(now - 8L * 24 * 3600 * 1000), "{}"));
            // 501 fresh events: one more than a batch holds, so e500 must land in a second batch.
            for (int i = 0; i < 501; i++) {
                storage.insert(new Event("h7_rules", "oper", "e" + i, String.valueOf(now), "{}"));
            }
            instance.onReport(0);
            drain();
            assertEquals(2, batches.size());
            assertEquals(500, ids(batches.subList(0, 1)).size());
            assertEquals(Arrays.asList("e500"), ids(batches.subList(1, 2)));
            assertFalse(ids(batches).contains("expired"));
            // The expired event is gone from storage too, though it was never sent.
            assertEquals(0, storage.readEventsAllSize());
        } finally {
            collector.stop(0);
            // Removes this test's instance from the SDK's shared map.
            HiAnalyticsManager.INSTANCES.remove("h7_rules");
        }
    }

    /** The user's choice as the kit reads it: the issue country (SIM) and the secure setting. */
    private void setConsent(String simCountry, int analyticsState) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(simCountry);
        // The singleton is dropped and made again after the SIM change, so it is created under the
        // new country.
        GrsUrlsManager.instance = null;
        GrsUrlsManager.getInstance(app);
        Settings.Secure.putInt(app.getContentResolver(), "hw_app_analytics_state", analyticsState);
    }

    /** Waits until the SDK's single upload thread has done what was queued before. */
    private static void drain() throws Exception {
        // An empty task on the single thread finishes only after everything queued before it; the
        // wait throws after 30 seconds.
        UpdateThreadPool.updatePool.threadPool.submit(() -> { }).get(30, TimeUnit.SECONDS);
    }

    private static List<String> ids(List<JsonObject> batches) {
        // Ids in batch order then array order, duplicates kept.
        List<String> ids = new ArrayList<>();
        for (JsonObject batch : batches) {
            for (JsonElement event : batch.getAsJsonObject("event").getAsJsonArray("events")) {
                ids.add(event.getAsJsonObject().get("event").getAsString());
            }
        }
        return ids;
    }

    private static JsonObject event(List<JsonObject> batches, String id) {
        for (JsonObject batch : batches) {
            for (JsonElement event : batch.getAsJsonObject("event").getAsJsonArray("events")) {
                if (id.equals(event.getAsJsonObject().get("event").getAsString())) {
                    return event.getAsJsonObject();
                }
            }
        }
        // Fails the test naming the missing event id.
        throw new AssertionError("no event " + id);
    }
}
