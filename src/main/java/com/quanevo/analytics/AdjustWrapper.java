/*
 * Passes the app's analytics calls on to the Adjust SDK. init starts it once with the application
 * context in the production environment, and onResume and onPause mark session starts and ends.
 * sendEvent turns each event into an Adjust event, while shutdown and deep-link requests are
 * accepted and do nothing.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

import java.util.HashMap;

/**
 * Registered for every store, after AppsFlyer. Adjust tracks sessions from onResume and onPause,
 * and each event goes out with its data as callback parameters.
 */
public class AdjustWrapper extends BaseAnalyticsWrapper {

    private static final String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";

    @Override
    public void init(Application app) {
        AdjustConfig config = new AdjustConfig(app.getApplicationContext(), ADJUST_APP_TOKEN,
                AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.onCreate(config);
    }

    @Override
    public void onPause(Activity activity) {
        Adjust.onPause();
    }

    @Override
    public void onResume(Activity activity) {
        Adjust.onResume();
    }

    @Override
    public void sendEvent(Activity activity, String eventName, HashMap<String, Object> param) {
        AdjustEvent event = new AdjustEvent(eventName);
        // param must not be null, since keySet is read from it; an empty map sends the bare event.
        // Each value goes through String.valueOf, so an Integer 3 is sent as "3" and a null value
        // as "null".
        for (String key : param.keySet()) {
            event.addCallbackParameter(key, String.valueOf(param.get(key)));
        }
        Adjust.trackEvent(event);
    }

    @Override
    public void shutdown(Activity activity) {
    }

    @Override
    public void requestDeepLink(Activity activity) {
    }
}
