/*
 * Exercises kit and host-glue code that no user flow of the kit reaches, with each test standing
 * alone on the Robolectric application. The tests send a HiAnalytics write through
 * HuaweiApi.CoreService and read back the call it recorded, register activities with
 * BindingFailedResolveMgr, rerun the application's onCreate, start intents that nothing handles,
 * force a rule update to fail, and call the reflection, ROM and JSON helpers. Several tests first
 * reset shared statics (the manager's activity list, AirTouchDBManager.db and dbHelper,
 * ActivityProtect.initialized), because these may still hold values set by onCreate or by an
 * earlier test.
 */
package com.huawei.hms.airtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;

import com.huawei.hianalytics.ApiOptions;
import com.huawei.hianalytics.ApiResult;
import com.huawei.hianalytics.HiAnalyticsApi;
import com.huawei.hianalytics.RequestApiCall;
import com.huawei.hms.airtouch.basebusiness.thread.ThreadPoolManager;
import com.huawei.hms.airtouch.basebusiness.util.SafeStartActivityUtil;
import com.huawei.hms.airtouch.datastore.AirTouchTableOperator;
import com.huawei.hms.airtouch.datastore.bean.RuleInfo;
import com.huawei.hms.airtouch.datastore.helper.AirTouchDBManager;
import com.huawei.hms.airtouch.datastore.manager.AirTouchOperatorManager;
import com.huawei.hms.airtouch.tool.utils.JSONHelper;
import com.huawei.hms.airtouch.tool.utils.ReflectionUtils;
import com.huawei.hms.airtouch.tool.utils.RomVersionUtil;
import com.huawei.hms.api.BindingFailedResolveMgr;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.runtimekit.container.kitsdk.KitActivity;
import com.huawei.hms.runtimekit.container.kitsdk.KitApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityProtect;
import unnamed.Tasks;

/** Parts of the kit and its host glue that no flow of the kit calls. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    @Test
    public void hiAnalyticsCallCompletesWithTheCoreServiceAnswerOrBecomesApiException() throws Exception {
        // doWrite returns a task, and Tasks.await blocks on it for up to 10 seconds. For
        // well-formed JSON, the answer's json names the called method and carries errorCode 0, so
        // joining the two gives "hianalytics.report|0".
        HiAnalyticsApi api = new HiAnalyticsApi(RuntimeEnvironment.getApplication(), new ApiOptions());
        String json = "{\"events\":[\"60000\"]}";
        ApiResult result = (ApiResult) Tasks.await(api.doWrite(new RequestApiCall("hianalytics.report", json)), 10,
            TimeUnit.SECONDS);
        JSONObject answer = new JSONObject(result.json);
        assertEquals("hianalytics.report|0", answer.getString("method") + "|" + answer.getInt("errorCode"));
        // TAKEN records each TaskApiCall that the core service took. The last entry is this call,
        // and its uri and requestJson must equal what was sent.
        TaskApiCall<?, ?> taken = HuaweiApi.CoreService.TAKEN.get(HuaweiApi.CoreService.TAKEN.size() - 1);
        assertEquals("hianalytics.report " + json, taken.uri + " " + taken.requestJson);
        try {
            // "{events" is not valid JSON, so the task fails. Tasks.await wraps the failure in an
            // ExecutionException whose cause is an ApiException, and that cause's message starts
            // with CODE_BAD_REQUEST followed by ": ".
            Tasks.await(api.doWrite(new RequestApiCall("hianalytics.report", "{events")), 10, TimeUnit.SECONDS);
            fail("the core service refuses JSON it can't read");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof ApiException);
            assertTrue(e.getCause().getMessage(),
                e.getCause().getMessage().startsWith(HuaweiApi.CoreService.CODE_BAD_REQUEST + ": "));
        }
    }

    @Test
    public void bindingFailedResolveMgrKeepsOneRegisteredActivityRunning() {
        // The manager is one shared instance, so its list is cleared first to keep activities from
        // earlier tests out of the count.
        BindingFailedResolveMgr mgr = BindingFailedResolveMgr.instance;
        mgr.activities.clear();
        KitActivity first = Robolectric.buildActivity(KitActivity.class).create().get();
        KitActivity second = Robolectric.buildActivity(KitActivity.class).create().get();
        KitActivity third = Robolectric.buildActivity(KitActivity.class).create().get();

        // first is registered and then removed, so registering second finds nothing to finish and
        // first keeps running. Registering third while second is still registered finishes second,
        // which leaves only the newest activity running.
        mgr.registerActivity(first);
        mgr.removeActivity(first);
        mgr.registerActivity(second);
        assertFalse(first.isFinishing());
        mgr.registerActivity(third);
        assertTrue(second.isFinishing());
        assertFalse(third.isFinishing());
    }

    @Test
    public void applicationCatchesPoolThreadCrashesAndOpensRuleDatabase() throws Exception {
        // Robolectric ran onCreate already, maybe in an earlier test: start again from a fresh process's state.
        ActivityProtect.initialized = false;
        // Clearing both DB statics makes getDB below return the database that this onCreate opens,
        // not one left behind by another test.
        AirTouchDBManager.db = null;
        AirTouchDBManager.dbHelper = null;
        RuntimeEnvironment.getApplication().onCreate();

        // The task throws on a pool thread. The test passes only if, within 10 seconds, the log
        // tag "HwAirTouch_" plus AirTouchApplication.TAG receives the message
        // onUncaughtExceptionHappened.
        ThreadPoolManager.getInstance().execute(() -> {
            throw new IllegalStateException("crash on a kit thread");
        });
        assertTrue(KitHost.runUntil(() -> ShadowLog.getLogsForTag("HwAirTouch_" + AirTouchApplication.TAG).stream()
            .anyMatch(item -> item.msg.equals("onUncaughtExceptionHappened")), 10000));

        // In the freshly opened database the rule table exists and has no rows, so the query
        // succeeds and counts zero.
        try (Cursor rules = AirTouchDBManager.getDB().rawQuery("select * from airtouch_rulelist", null)) {
            assertEquals(0, rules.getCount());
        }
    }

    @Test
    public void safeStartsFromAKitActivityKeepItRunningWhenNoAppHandlesTheIntent() {
        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when no activity resolves the intent, and nothing resolves the NOWHERE action.
        // SafeStartActivityUtil therefore has to absorb that failure on both the plain start and
        // the for-result start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        KitActivity activity = Robolectric.buildActivity(KitActivity.class).create().get();
        Intent nowhere = new Intent("com.example.action.NOWHERE");
        SafeStartActivityUtil.startActivity(activity, nowhere);
        SafeStartActivityUtil.startActivityForResult(activity, nowhere, 1);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ruleUpdateThatFailsStillEndsItsTransaction() {
        // The statics are cleared so that initDataBase opens a new database for the Robolectric
        // application.
        AirTouchDBManager.db = null;
        AirTouchDBManager.dbHelper = null;
        AirTouchDBManager.initDataBase((KitApplication) RuntimeEnvironment.getApplication());
        AirTouchTableOperator table = new AirTouchOperatorManager(RuntimeEnvironment.getApplication())
            .mAirTouchTableOperator;
        // Two rows, R1 and R2, exist before the update, so an update without a where clause has
        // two rows to change.
        table.insert(Arrays.asList(rule("R1"), rule("R2")));
        try {
            // No where clause: both rows would get the same primary key.
            table.update(Collections.singletonList(rule("R3")), null, null);
            fail("the second row's update breaks the primary key");
        } catch (SQLException expected) {
            // After the constraint failure, the operator's transaction must have ended, so its
            // sqldb is no longer in one.
            assertFalse(table.sqldb.inTransaction());
        }
    }

    /**
     * Builds a RuleInfo that carries only an id; every other field keeps its default.
     */
    private static RuleInfo rule(String id) {
        RuleInfo rule = new RuleInfo();
        rule.setId(id);
        return rule;
    }

    @Test
    public void helpersWithoutCallers() {
        Probe probe = new Probe();
        String probeClass = Probe.class.getName();
        assertEquals("own", ReflectionUtils.getObjectFieldObj(probe, "own"));
        assertEquals("inherited", ReflectionUtils.getObjectFieldObjFather(probe, "inherited"));
        assertEquals("static", ReflectionUtils.getStaticFieldObj(probeClass, "STATIC"));
        // invokeObjectMethod looks up join by name on the named class and calls it with "ab" and
        // 3, which gives "ab" + 3 = "ab3".
        assertEquals("ab3", ReflectionUtils.invokeObjectMethod(probe, probeClass, "join", "ab", 3));
        // add(3, 4L) returns 7L. The second form names the parameter types int and long explicitly
        // and gets the same answer, while a class that cannot be loaded gives null instead of an
        // exception.
        assertEquals(7L, ReflectionUtils.invokeStaticMethod(probeClass, "add", 3, 4L));
        assertEquals(7L, ReflectionUtils.invokeStaticMethod(probeClass, "add", new Class<?>[] {int.class, long.class},
            3, 4L));
        assertNull(ReflectionUtils.invokeStaticMethod("no.such.Clazz", "add", 3, 4L));

        // No vendor build classes on this device.
        assertEquals(-1, RomVersionUtil.getCurrentMagicUIVersion());
        assertFalse(RomVersionUtil.isEqualsMagic42());
        assertFalse(RomVersionUtil.isNewHonorApi());

        // The link contains &, < and >. The expected string shows that fromObject writes them
        // without escaping.
        Map<String, String> link = Collections.singletonMap("link", "https://x.example/?a=1&b=<2>");
        assertEquals("{\"link\":\"https://x.example/?a=1&b=<2>\"}", JSONHelper.fromObject(link, Map.class));
    }

    /**
     * Holds the private field that getObjectFieldObjFather has to find on the superclass.
     */
    static class ProbeBase {
        private final String inherited = "inherited";
    }

    /**
     * All members are private, so each helper has to make them accessible through reflection
     * before it can read or call them.
     */
    static class Probe extends ProbeBase {
        private static final String STATIC = "static";

        private final String own = "own";

        private String join(String text, int count) {
            return text + count;
        }

        private static long add(int a, long b) {
            return a + b;
        }
    }
}
