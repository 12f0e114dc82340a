/*
 * Connects the AppsFlyer SDK to the analytics fan-out. init builds a conversion listener, then
 * registers it with the SDK and starts tracking using the App singleton's context. Only sendEvent
 * does further work, passing events straight to AppsFlyer. The lifecycle, shutdown and deep-link
 * hooks are empty.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.helperClasses.ActivityHelper;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerWrapper extends BaseAnalyticsWrapper {

    private static final String AF_DEV_KEY_GOOGLE = "YOUR_APPSFLYER_DEV_KEY";
    private static final String AF_DEV_KEY_AMAZON = "YOUR_APPSFLYER_DEV_KEY";

    @Override
    public void init(Application app) {
        // Every callback only logs its attribution data or error message. Nothing is forwarded as
        // an event.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        /* Returns the attribution data */
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            for (String attrName : conversionData.keySet())
                Log.d("LOG_TAG", "attribute: " + attrName + " = " +  conversionData.get(attrName));
        }

        @Override
        public void onInstallConversionFailure(String errorMessage) {
            Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
        }

        /* Called when a Deep Link is opened */
        @Override
        public void onAppOpenAttribution(Map<String, String> conversionData) {
            for (String attrName : conversionData.keySet())
                Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

        @Override
        public void onAttributionFailure(String errorMessage) {
            Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
        }
    };

        ActivityHelper.isDownloadedFromGooglePlay();
        // The Google key is chosen for every install source.
        String afDevKey = AF_DEV_KEY_GOOGLE;

        // init AppsFlyer
        App application = App.getApp();

        // init registers the key and listener and must precede startTracking.
        AppsFlyerLib.getInstance().init(afDevKey, conversionListener, application.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(application);
    }

    @Override
    public void sendEvent(Activity activity, String eventName, HashMap<String, Object> param) {
        // The parameter map is handed over as is, without the Bundle conversion Firebase uses.
        AppsFlyerLib.getInstance()
                .trackEvent(activity.getApplicationContext(), eventName, param);
    }

    /**
     * No-op. AppsFlyer tracking runs from startTracking in init.
     */
    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void requestDeepLink(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void shutdown(Activity activity) {
    }
}
