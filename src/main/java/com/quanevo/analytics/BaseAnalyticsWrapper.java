/*
 * Defines the contract each analytics provider wrapper implements for AnalyticsWrapper. It also
 * gives a default setCurrentScreen that reports the screen as a plain event, and it keeps a static
 * reference to the most recently constructed wrapper.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;

public abstract class BaseAnalyticsWrapper {
    // most recently created analytics wrapper
    private static BaseAnalyticsWrapper mInstance = null;

    /**
     * Every subclass construction overwrites the static. With AnalyticsWrapper's order,
     * getInstance returns the last wrapper added, the AdjustWrapper.
     */
    protected BaseAnalyticsWrapper() {
        mInstance = this;
    }

    public static BaseAnalyticsWrapper getInstance() {
        return mInstance;
    }

    public abstract void init(Application app);
    public abstract void onPause(Activity activity);
    public abstract void onResume(Activity a);
    public abstract void sendEvent(Activity a, String name, HashMap<String, Object> params);

    /**
     * Default screen tracking sends a "CurrentScreen" event with the screen under "name".
     * Subclasses may override it with a native screen API.
     */
    public void setCurrentScreen(Activity a, String screenName) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("name", screenName);
        sendEvent(a, "CurrentScreen", data);
    }

    public abstract void shutdown(Activity a);

    public abstract void requestDeepLink(Activity a);
}
