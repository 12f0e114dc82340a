/*
 * Checks the static AnalyticsWrapper that fans events out to the registered backends. It reaches
 * the private list mWrappers and the private isInited through reflection. The tests cover which
 * backends App's start registers and in what order, how shutdown and a new init change that list,
 * which map values hashMapToBundle keeps, and failures that FirebaseWrapper logs inside the
 * sandbox.
 */
package com.quanevo.dominiapps.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.quanevo.analytics.AdjustWrapper;
import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.analytics.AppMetricaWrapper;
import com.quanevo.analytics.AppsFlyerWrapper;
import com.quanevo.analytics.BaseAnalyticsWrapper;
import com.quanevo.analytics.FirebaseWrapper;
import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.RunApp;

public class AnalyticsWrapperTest extends AppTestBase {

    private static String registered() throws Exception {
        List<String> names = new ArrayList<>();
        for (BaseAnalyticsWrapper wrapper : wrappers()) {
            names.add(wrapper.getClass().getSimpleName());
        }
        return names.toString();
    }

    private static boolean active() throws Exception {
        Method isInited = AnalyticsWrapper.class.getDeclaredMethod("isInited");
        isInited.setAccessible(true);
        return (Boolean) isInited.invoke(null);
    }

    /**
     * Looks only at messages logged under the FirebaseWrapper tag and needs an exact match.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseWrapper")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theAppsStartRegistersTheThreeBackendsInOrder() throws Exception {
        // This test never calls launch, so the recording backend is not added and App's own start
        // leaves exactly these three.
        assertEquals("[" + FirebaseWrapper.class.getSimpleName() + ", " + AppsFlyerWrapper.class.getSimpleName()
                + ", " + AdjustWrapper.class.getSimpleName() + "]", registered());
        assertTrue(active());
        // In the sandbox the instance-id lookup fails, and the test waits up to 10 seconds for
        // that failure to be logged.
        RunApp.waitFor(() -> logged("getInstanceId failed"), 10000);
    }

    @Test
    public void eventsReachTheBackendsUntilShutdownAndInitRegistersAFreshSet() throws Exception {
        // launchWith adds the recorder, making four backends, so the event below reaches it as
        // "levelUp {level=3}".
        launchWith(game("com.quanevo.alpha", "Alpha Quest", 1, -1, "0", -2, -1, ""));
        HashMap<String, Object> data = new HashMap<>();
        data.put("level", 3);
        AnalyticsWrapper.sendEvent(activity, "levelUp", data);
        assertTrue(events.toString(), events.contains("levelUp {level=3}"));

        AnalyticsWrapper.shutdown(activity);
        // shutdown removes every backend, the recorder included, so the next event reaches
        // nothing.
        assertEquals("[]", registered());
        AnalyticsWrapper.sendEvent(activity, "afterShutdown", data);
        assertTrue(events("afterShutdown").isEmpty());

        AnalyticsWrapper.init(App.getApp());
        // A new init registers only the three standard backends; the recorder does not come back.
        assertEquals(3, wrappers().size());
        assertTrue(active());
    }

    @Test
    public void hashMapToBundleKeepsStringsIntegersAndFloatsOnly() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", "x");
        map.put("level", 3);
        map.put("score", 1.5f);
        map.put("big", 5L);
        map.put("none", null);
        // Of five entries only the String, Integer and Float survive. The Long 5L and the null
        // value are dropped, leaving a size of 3.
        Bundle bundle = AnalyticsWrapper.hashMapToBundle(map);

        assertEquals(3, bundle.size());
        assertEquals("x", bundle.getString("name"));
        assertEquals(3, bundle.getInt("level"));
        assertEquals(1.5f, bundle.getFloat("score"), 0f);
        assertFalse(bundle.containsKey("big"));
    }

    @Test
    public void theDeepLinkLookupOfTheStartFailsAndIsLogged() throws Exception {
        launchWith(game("com.quanevo.alpha", "Alpha Quest", 1, -1, "0", -2, -1, ""));
        // The dynamic-link lookup made during the start fails in the sandbox, and the test waits
        // up to 10 seconds for its onFailure log.
        RunApp.waitFor(() -> logged("getDynamicLink:onFailure"), 10000);
    }

    @Test
    public void appMetricaInitializesWithItsKeyResource() {
        // There is no assertion, so the test passes as long as init with the key resource throws
        // nothing.
        new AppMetricaWrapper().init(App.getApp());
    }
}
