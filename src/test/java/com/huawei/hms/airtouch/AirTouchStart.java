/*
 * Drives the kit end to end under Robolectric for one scripted tag and prints what happens. It
 * starts the stub server, installs the listed apps, launches AirLinkActivity with an NFC intent,
 * waits in settle until the screen is decided and quiet, and prints it. It then optionally
 * reconnects, delivers a second tag, and presses a button or waits out the automatic close.
 * Finally it prints every body the stub server received on the kit's request paths and the event
 * ids of each collector batch. settle and received read KitHost's shared server, so KitHost.start
 * must run first; tearDown calls KitHost.stop after the run.
 */
package com.huawei.hms.airtouch;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hms.airtouch.activity.AirLinkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The start command (not a test; the default test run leaves it out): hosts the kit for one tag and prints what the
 * screen shows, one "key: value" a line. Inputs are system properties start.* (see README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class AirTouchStart {
    /**
     * Request paths whose received bodies are printed in full and counted by received() to tell
     * when the run has gone quiet.
     */
    private static final String[] PATHS = {"/app/airtouch/query", "/app/airtouch/verify",
        "/app/airtouch/rulelist/query", "/app/airtouch/tag/query", "/app/airtouch/report"};
    /**
     * Collector paths; their batches print as lists of event ids rather than whole bodies.
     */
    private static final String[] COLLECTOR = {"/common/hmshioperqrt", "/common/hmshimaintqrt"};
    /**
     * The three image views that pictures() reports on, always checked in this order.
     */
    private static final int[] PICTURES = {R.id.main_imageview, R.id.main_icon_imageview, R.id.main_card_imageview};

    @After
    public void tearDown() {
        KitHost.stop();
    }

    @Test
    public void start() throws Exception {
        String png = System.getProperty("start.png", "");
        // Saving start.png needs native graphics so that drawing the decor view yields real
        // pixels; the run stops here instead of writing an empty picture.
        if (!png.isEmpty() && ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            throw new IllegalStateException("start.png needs -Drobolectric.graphicsMode=NATIVE");
        }
        if (Boolean.getBoolean("start.analytics")) {
            // The setting is written before the kit starts, so it is already in place at launch.
            Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "hw_app_analytics_state", 1);
        }
        StubServer server = KitHost.start(System.getProperty("start.data"));
        // start.apps is a comma list of entries split at the first colon into install's two
        // arguments, e.g. "a.b:1.0"; empty entries, such as the one from the default "", are
        // skipped.
        for (String app : System.getProperty("start.apps", "").split(",")) {
            if (!app.isEmpty()) {
                KitHost.install(app.substring(0, app.indexOf(':')), app.substring(app.indexOf(':') + 1));
            }
        }
        if (Boolean.getBoolean("start.offline")) {
            // Going offline after the server starts but before launch means the first load sees no
            // network; start.reconnect turns it back on later.
            KitHost.setOnline(false);
        }
        // The calling package defaults to ALINK_PACKAGE; start.caller launches as another app.
        String caller = System.getProperty("start.caller", AirLinkActivity.ALINK_PACKAGE);
        ActivityController<AirLinkActivity> running = KitHost.launch(KitHost.nfcIntent(tag()), caller);
        AirLinkActivity activity = running.get();
        settle(activity);
        // The first screen prints without a prefix; later phases prefix their keys, e.g.
        // afterNext.card.
        print(KitHost.screen(activity), "");
        System.out.println("shownPicture: " + pictures(activity));
        if (!png.isEmpty()) {
            View window = activity.getWindow().getDecorView();
            // Math.max(1, ...) stops createBitmap from getting a zero size, which it rejects, when
            // the view was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("png: " + png);
        }
        if (Boolean.getBoolean("start.reconnect")) {
            KitHost.setOnline(true);
            settle(activity);
            print(KitHost.screen(activity), "afterReconnect.");
        }
        String next = System.getProperty("start.next", "");
        if (!next.isEmpty()) {
            // The second tag is delivered to the running activity as a new intent; from here on,
            // all steps use the activity that deliver returns.
            activity = (AirLinkActivity) KitHost.deliver(running, KitHost.nfcIntent(KitHost.uriTag(next)));
            settle(activity);
            print(KitHost.screen(activity), "afterNext.");
        }
        String press = System.getProperty("start.press", "");
        if (press.isEmpty()) {
            // The kit posts its own close 10 s after the card shows: let the main looper's clock pass that.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            System.out.println("after10s.finished: " + activity.isFinishing());
        } else {
            // button maps the name to a view id and throws on any other name.
            activity.findViewById(button(press)).performClick();
            settle(activity);
            print(KitHost.screen(activity), "afterPress.");
        }
        // Bodies print grouped by path in PATHS order, not in the order they arrived across paths.
        for (String path : PATHS) {
            for (JsonObject body : server.received(path)) {
                System.out.println("server: " + path + " " + body);
            }
        }
        for (String path : COLLECTOR) {
            for (JsonObject batch : server.received(path)) {
                List<String> ids = new ArrayList<>();
                // This reads events as a JSON array, so it expects batches with a plain array,
                // that is, protocol "0".
                for (JsonElement event : batch.getAsJsonObject("event").getAsJsonArray("events")) {
                    ids.add(event.getAsJsonObject().get("event").getAsString());
                }
                System.out.println("server: " + path + " batch: " + String.join(", ", ids));
            }
        }
    }

    /**
     * The tag: a URI record (start.uri), else a label record from its fields unless start.label=false; then the
     * MIME record of start.mime.
     */
    private static Tag tag() throws Exception {
        List<NdefRecord> records = new ArrayList<>();
        String uri = System.getProperty("start.uri", "");
        // A URI record replaces the label record; with start.label=false and no URI, the tag can
        // hold just the MIME record.
        if (!uri.isEmpty()) {
            records.add(NdefRecord.createUri(uri));
        } else if (Boolean.parseBoolean(System.getProperty("start.label", "true"))) {
            records.add(labelRecord());
        }
        String mime = System.getProperty("start.mime", "");
        if (!mime.isEmpty()) {
            // start.mime is type:payload split at the first colon, e.g. "text/plain:hi" gives type
            // text/plain with the UTF-8 payload hi.
            records.add(NdefRecord.createMime(mime.substring(0, mime.indexOf(':')),
                mime.substring(mime.indexOf(':') + 1).getBytes(StandardCharsets.UTF_8)));
        }
        return KitHost.tag(new NdefMessage(records.toArray(new NdefRecord[0])));
    }

    private static NdefRecord labelRecord() throws Exception {
        String version = System.getProperty("start.version", "1.0");
        String id = System.getProperty("start.id", KitHost.ID);
        String link = System.getProperty("start.link", KitHost.LINK);
        String param = System.getProperty("start.param", KitHost.PARAM);
        String signature = System.getProperty("start.signature");
        if (signature == null) {
            // Without start.signature, the label is signed with start.key over the id, link, param
            // and version actually used, so overriding any of them still gives a matching
            // signature.
            signature = StubServer.signLabel(System.getProperty("start.key", KitHost.KEY), id, link, param, version);
        }
        return KitHost.labelRecord(version, signature, id, link, param, System.getProperty("start.pubkey", ""));
    }

    private static int button(String press) {
        switch (press) {
            case "confirm":
                return R.id.main_confirm;
            case "cancel":
                return R.id.main_cancel;
            case "network-cancel":
                return R.id.newwork_cancel;
            case "network-settings":
                return R.id.newwork_set;
            default:
                throw new IllegalArgumentException("start.press: confirm, cancel, network-cancel or network-settings");
        }
    }

    /**
     * Runs the kit's threads and main looper until the card, the network panel or the finish shows and neither the
     * screen nor what the server received changed for 2 s (at most 30 s).
     */
    private static void settle(final AirLinkActivity activity) throws InterruptedException {
        // One-element arrays let the lambda update the last fingerprint and the time it changed,
        // since captured locals must be effectively final.
        final String[] last = {""};
        final long[] since = {0};
        KitHost.runUntil(() -> {
            Map<String, String> screen = KitHost.screen(activity);
            // The screen, the visible pictures and the request counts together form the
            // fingerprint; any change to it restarts the 2 s quiet clock.
            String now = screen + pictures(activity) + received();
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            // Only these three states end the wait; a screen that stays still in any other state
            // keeps polling up to the 30000 ms limit.
            boolean decided = "true".equals(screen.get("card")) || "true".equals(screen.get("networkPanel"))
                || "true".equals(screen.get("finished"));
            // since starts at 0, so the first poll always counts as a change; e.g. if the card
            // shows at time t and nothing changes afterwards, the first poll at or after t + 2000
            // ms returns true.
            return decided && System.currentTimeMillis() - since[0] >= 2000;
        }, 30000);
    }

    private static String received() {
        StringBuilder counts = new StringBuilder();
        for (String[] paths : new String[][] {PATHS, COLLECTOR}) {
            for (String path : paths) {
                // One count per path, PATHS first, then COLLECTOR, e.g. "1,1,0,0,0,2,0," for one
                // query, one verify and two batches on the first collector path.
                counts.append(KitHost.server.received(path).size()).append(',');
            }
        }
        return counts.toString();
    }

    /** The picture views that show, each with whether its picture is loaded. */
    private static String pictures(AirLinkActivity activity) {
        StringBuilder shown = new StringBuilder();
        for (int id : PICTURES) {
            ImageView view = activity.getWindow().getDecorView().findViewById(id);
            // Hidden views are left out, and a visible view without a drawable is listed without
            // "(loaded)".
            if (view.getVisibility() == View.VISIBLE) {
                // Resource entry names keep the output free of generated id numbers.
                shown.append(shown.length() == 0 ? "" : ", ").append(RuntimeEnvironment.getApplication()
                    .getResources().getResourceEntryName(id)).append(view.getDrawable() == null ? "" : " (loaded)");
            }
        }
        return shown.length() == 0 ? "none" : shown.toString();
    }

    private static void print(Map<String, String> screen, String prefix) {
        for (Map.Entry<String, String> entry : screen.entrySet()) {
            System.out.println(prefix + entry.getKey() + ": " + entry.getValue());
        }
    }
}
