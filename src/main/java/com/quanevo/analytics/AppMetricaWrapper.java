/*
 * Forwards analytics to the AppMetrica SDK. init reads the API key from resources, activates the
 * SDK with a session timeout and turns on activity auto-tracking. Pause and resume map to
 * AppMetrica's session pause and resume, and shutdown only pauses. A deferred deep link's
 * parameters are re-sent as a "deeplinkReceived" event through AnalyticsWrapper.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.quanevo.dominiapps.R;
import com.yandex.metrica.DeferredDeeplinkParametersListener;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.HashMap;
import java.util.Map;

public class AppMetricaWrapper extends BaseAnalyticsWrapper {

    /**
     * Passed to withSessionTimeout and measured in seconds.
     */
    private static int mMaxUserSessionTimeSec = 300; // 5 min

    @Override
    public void init(Application app) {
        // Creating an extended library configuration.
        String metrica_api_key = app.getString(R.string.app_metrika_api_key);
        // An empty key fails fast, and the exception propagates out of AnalyticsWrapper.init.
        if (metrica_api_key.isEmpty())
            throw new RuntimeException("AppMetrica api key not defined");

        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(metrica_api_key)
                .withSessionTimeout(mMaxUserSessionTimeSec)
                .build();
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(app.getApplicationContext(), config);
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(app);
    }

    @Override
    public void onPause(Activity activity) {
        YandexMetrica.pauseSession(activity);
    }

    @Override
    public void onResume(Activity activity) {
        YandexMetrica.resumeSession(activity);
    }

    @Override
    public void sendEvent(Activity activity, String eventName, HashMap<String, Object> param) {
        // The map is passed unchanged. No Bundle conversion is done here.
        YandexMetrica.reportEvent(eventName, param);
    }

    @Override
    public void shutdown(Activity activity) {
        // Shutdown only pauses the session and does not deactivate the SDK.
        YandexMetrica.pauseSession(activity);
    }

    @Override
    public void requestDeepLink(Activity activity) {
        YandexMetrica.requestDeferredDeeplinkParameters(
            new DeferredDeeplinkParametersListener() {
            @Override
            public void onParametersLoaded(Map<String, String> parameters) {
                HashMap<String, Object> eventData = new HashMap<>();
                for(String key : parameters.keySet()) {
                    Log.i("Deeplink params", "key: " + key + " value: " + parameters.get(key));
                    // Parameter values are strings, copied into an Object map to fit the sendEvent
                    // signature.
                    eventData.put(key, parameters.get(key));
                }

                // Nothing is sent when the parameter map is empty. Otherwise the event goes back
                // through AnalyticsWrapper, so every registered wrapper, this one included,
                // receives it.
                if (!eventData.isEmpty()) {
                    AnalyticsWrapper.sendEvent(activity, "deeplinkReceived", eventData);
                }
            }

            @Override
            public void onError(DeferredDeeplinkParametersListener.Error error, String referrer) {
                Log.e("Error!", error.getDescription());
            }
        });
    }
}
