/*
 * Tests under Robolectric that confirming the AirLink card for an NFC tag opens the target the
 * distribution rules pick, and that the choice is reported. Each test starts the stub backend with
 * a distribution data file, installs fake apps with KitHost.install, and builds a tag. confirm
 * shows the card and clicks its button, nextOpened takes the started intent, and assertReported
 * checks the backend report and the tracker events. confirm sets confirmTime, which assertReported
 * and events read, so every check of reports must follow a confirm.
 */
package com.huawei.hms.airtouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.provider.Settings;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.airtouch.activity.AirLinkActivity;
import com.huawei.hms.airtouch.basebusiness.report.AirTouchTracker;
import com.huawei.hms.airtouch.distribution.manager.DistributionManager;
import com.huawei.hms.airtouch.distribution.util.DistributionJumpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** Confirm on a shown card opens what the distribution rules name, and reports it. */
@RunWith(RobolectricTestRunner.class)
public class DistributionTest {
    /**
     * Package of a fake app that, installed with APP_LINK, views the sample label's app-link
     * scheme.
     */
    private static final String VIEWER = "com.example.viewer";
    /**
     * Install spec that KitHost.install turns into a browsable VIEW filter for the airtouchsample
     * scheme.
     */
    private static final String APP_LINK = "scheme=airtouchsample";
    /**
     * Its Robolectric shadow records each activity the kit starts, which nextOpened and
     * assertNothingMoreOpens read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wall-clock time taken just before the confirm click; the lower bound for counted events and
     * the reference for the report's requestTime.
     */
    private long confirmTime;

    @Before
    public void setUp() throws Exception {
        // Also resets the kit's singletons and rule database, so each test starts without what an
        // earlier one cached.
        KitHost.start("src/test/resources/distribution-data.json");
        // Turns the analytics setting on, so the tracker's events reach the stub server for
        // assertReported.
        Settings.Secure.putInt(app.getContentResolver(), "hw_app_analytics_state", 1);
    }

    @After
    public void tearDown() {
        // Stops the stub backend so the next setUp starts a fresh one.
        KitHost.stop();
    }

    @Test
    public void installedAppThatClaimsTheLabelIsOpenedAlone() throws Exception {
        // An app claiming another id must be passed over; the claimer of KitHost.ID must win over
        // the viewer of the link scheme.
        KitHost.install("com.example.other", "id=AT0000000002");
        KitHost.install("com.example.claimer", "id=" + KitHost.ID);
        KitHost.install(VIEWER, APP_LINK);
        Tag tag = KitHost.sampleTag("1.0");
        confirm(tag);
        Intent opened = nextOpened();
        assertEquals("com.example.claimer", opened.getPackage());
        assertEquals(DistributionManager.MATE_ACTION, opened.getAction());
        assertArrayEquals(tag.getId(), ((Tag) opened.getParcelableExtra(NfcAdapter.EXTRA_TAG)).getId());
        assertReported(KitHost.ID);
        assertNothingMoreOpens();
        // Claiming app found locally, so the backend's tag query is never called.
        assertTrue(KitHost.server.received("/app/airtouch/tag/query").isEmpty());
    }

    @Test
    public void serverLinksAreTriedInTurnWithTheTagParams() throws Exception {
        // With nothing installed, the web page link is expected, carrying table=12 as the tag
        // parameter.
        confirm(KitHost.sampleTag("1.0"));
        assertEquals("https://www.example.com/airtouch/sample/h5?table=12", nextOpened().getDataString());
        assertReported(KitHost.ID);
        // Each later install adds a preferred target: the quick app's hap link beats the web link,
        // then the app link beats both.
        KitHost.install(DistributionJumpUtil.QUICK_APP_NAME, "scheme=hap");
        confirm(KitHost.sampleTag("1.0"));
        assertEquals("hap://app/com.example.airtouch.sample?table=12", nextOpened().getDataString());
        assertReported(KitHost.ID);
        KitHost.install(VIEWER, APP_LINK);
        confirm(KitHost.sampleTag("1.0"));
        Intent opened = nextOpened();
        assertEquals("airtouchsample://open?table=12", opened.getDataString());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertReported(KitHost.ID);
        assertNothingMoreOpens();
    }

    @Test
    public void secondVersionLabelJoinsItsOwnParamAndFallsBackToItsLink() throws Exception {
        // Version 2.0 label naming airtouch/param as its parameter type; the tag's second MIME
        // record of that type supplies seat=4.
        NdefRecord label = KitHost.labelRecord("2.0", StubServer.signLabel(KitHost.KEY, "AT0000000005",
            "https://www.example.com/airtouch/menu", "airtouch/param", "2.0"), "AT0000000005",
            "https://www.example.com/airtouch/menu", "airtouch/param", "");
        confirm(KitHost.tag(new NdefMessage(label, NdefRecord.createMime("airtouch/param",
            "seat=4".getBytes(StandardCharsets.UTF_8)))));
        // The expected link keeps lang=en and appends the record's seat=4 after it.
        assertEquals("https://www.example.com/airtouch/menu/h5?lang=en&seat=4", nextOpened().getDataString());
        assertReported("AT0000000005");
        // Empty parameter type: the label's link is expected to open unchanged.
        confirm(KitHost.labelTag("2.0", StubServer.signLabel(KitHost.KEY, "AT0000000004",
            "https://www.example.com/airtouch/plain", "", "2.0"), "AT0000000004",
            "https://www.example.com/airtouch/plain", "", ""));
        assertEquals("https://www.example.com/airtouch/plain", nextOpened().getDataString());
        assertReported("AT0000000004");
        assertNothingMoreOpens();
    }

    @Test
    public void failedTagQueryOpensOnlyTheLabelLink() throws Exception {
        KitHost.install(VIEWER, APP_LINK);
        // Even with the viewer installed, only the label's own link is expected when the tag query
        // for this id fails.
        confirm(KitHost.labelTag("1.0", StubServer.signLabel(KitHost.KEY, "AT0000000003",
            "https://www.example.com/airtouch/untagged", "", "1.0"), "AT0000000003",
            "https://www.example.com/airtouch/untagged", "", ""));
        assertEquals("https://www.example.com/airtouch/untagged", nextOpened().getDataString());
        assertReported("AT0000000003");
        assertNothingMoreOpens();
    }

    /** A card always has a link (the kit drops a label without one), so the adapter's call is made directly. */
    @Test
    public void noIdAndNoLinkOpensAndReportsNothing() throws Exception {
        AirLinkActivity activity = showCard(KitHost.sampleTag("2.0"));
        // Empty id and link, so no target is expected to open and no report to be sent.
        new DistributionManager(activity).distribution("", "", "", "", false,
            activity.airLinkAdapter.queryAirTouchResponse);
        assertNothingMoreOpens();
        assertTrue(KitHost.server.reports().isEmpty());
    }

    private AirLinkActivity showCard(Tag tag) throws Exception {
        // Started as if the AirLink package sent it, as Android records that package as the
        // caller.
        AirLinkActivity activity = KitHost.launch(KitHost.nfcIntent(tag), AirLinkActivity.ALINK_PACKAGE).get();
        View card = activity.findViewById(R.id.main_layout);
        // Waits up to 15 seconds for the card and the tracker's init, so clicks and reports don't
        // race the start.
        assertTrue(KitHost.runUntil(() -> card.getVisibility() == View.VISIBLE
            && AirTouchTracker.getInstance().isInitialized.get(), 15000));
        // Clears what the start sent, so later checks see only what the confirm causes.
        KitHost.server.clear();
        return activity;
    }

    private void confirm(Tag tag) throws Exception {
        AirLinkActivity activity = showCard(tag);
        confirmTime = System.currentTimeMillis();
        activity.findViewById(R.id.main_confirm).performClick();
    }

    private Intent nextOpened() throws Exception {
        // getNextStartedActivity then removes the intent, so a second call sees the next one.
        assertTrue(KitHost.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertNothingMoreOpens() throws Exception {
        // Must wait the full 2 seconds without any further start.
        assertFalse(KitHost.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 2000));
    }

    /** One report (id, tag id, time) at the server, and the tracker's BI and analytics events of the id. */
    private void assertReported(String id) throws Exception {
        // Waits for exactly one report plus the BI event 60000 and the analytics event for this
        // id.
        assertTrue(KitHost.runUntil(() -> KitHost.server.reports().size() == 1
            && events(id).contains("60000") && events(id).contains("airTouchAnalyticsEvent"), 15000));
        JsonObject report = KitHost.server.reports().get(0);
        assertEquals(id, report.get("airTouchId").getAsString());
        assertEquals(KitHost.TAG_ID, report.get("airTouchTagId").getAsString());
        // requestTime has second precision and uses the default time zone; within 60 seconds of
        // the click passes.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(report.get("requestTime").getAsString()).getTime();
        assertTrue(Math.abs(time - confirmTime) < 60000);
    }

    /** Ids of the events recorded since the confirm that name the label id. */
    private Set<String> events(String id) {
        Set<String> ids = new HashSet<>();
        for (String batch : KitHost.server.analyticsBatches()) {
            for (JsonElement item : JsonParser.parseString(batch).getAsJsonObject().getAsJsonObject("event")
                .getAsJsonArray("events")) {
                JsonObject event = item.getAsJsonObject();
                // Events before the confirm are skipped; the id is matched as text anywhere in the
                // properties JSON.
                if (event.get("recordtime").getAsLong() >= confirmTime
                    && event.get("properties").toString().contains(id)) {
                    ids.add(event.get("event").getAsString());
                }
            }
        }
        return ids;
    }
}
