/*
 * Sends each analytics call to every provider wrapper chosen at startup: Firebase when
 * ActivityHelper reports a Google Play install, AppMetrica otherwise, and always AppsFlyer and
 * Adjust. All state is static and shared by the class's static methods. init must run first; until
 * then, and after shutdown, every forwarding method returns without doing anything, and each also
 * ignores a null activity. hashMapToBundle turns an event map into a Bundle for wrappers that need
 * one.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.quanevo.dominiapps.helperClasses.ActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class AnalyticsWrapper {

    private static AnalyticsWrapper mInstance;
    /**
     * The list is appended to in the constructor and emptied only by shutdown, so each init call
     * adds a fresh set of wrappers to whatever the list already holds.
     */
    private static ArrayList<BaseAnalyticsWrapper> mWrappers = new ArrayList<>();
    private static boolean mInitialized = false;

    private static String TAG = "AnalyticsWrapper";

    private AnalyticsWrapper(Application app) {
        if (isGooglePlay()) {
            mWrappers.add(new FirebaseWrapper());
        } else {
            mWrappers.add(new AppMetricaWrapper());
        }

        mWrappers.add(new AppsFlyerWrapper());

        mWrappers.add(new AdjustWrapper());

        // Wrappers are initialized in the order they were added. An exception from one, such as
        // AppMetrica's missing key, stops the loop and leaves mInstance unassigned.
        for(BaseAnalyticsWrapper wrapper : mWrappers) {
            wrapper.init(app);
        }
    }

    public static void init(Application app) {
        mInstance = new AnalyticsWrapper(app);
        // True whenever at least one wrapper was added, which the constructor always does.
        mInitialized = !mWrappers.isEmpty();
    }

    /**
     * Both flags are checked because shutdown nulls mInstance but leaves mInitialized true.
     */
    private static boolean isInited() {
        return mInstance != null && mInitialized;
    }

    public static void onPause(Activity activity) {
        if (activity == null)
            return;

        if (!isInited())
            return;

        for(BaseAnalyticsWrapper wrapper : mWrappers) {
            wrapper.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        if (activity == null)
            return;

        if (!isInited())
            return;

        for(BaseAnalyticsWrapper wrapper : mWrappers) {
            wrapper.onResume(activity);
        }
    }

    public static void sendEvent(Activity activity, String eventName, HashMap<String, Object> eventData) {
        if (activity == null)
            return;

        if (!isInited())
            return;

        for(BaseAnalyticsWrapper wrapper : mWrappers) {
            wrapper.sendEvent(activity, eventName, eventData);
        }
    }

    public static void setCurrentScreen(Activity activity, String screenName) {
        if (activity == null)
            return;

        if (!isInited())
            return;

        for(BaseAnalyticsWrapper wrapper : mWrappers) {
            wrapper.setCurrentScreen(activity, screenName);
        }
    }

    public static void shutdown(Activity activity) {
        if (activity == null)
            return;

        if (!isInited())
            return;

        for(BaseAnalyticsWrapper wrapper : mWrappers) {
            wrapper.shutdown(activity);
        }

        // Clearing the list and nulling mInstance makes later calls no-ops until init runs again.
        mWrappers.clear();
        mInstance = null;
    }

    public static void requestDeepLink(Activity activity) {
        if (activity == null)
            return;

        if (!isInited())
            return;

        for(BaseAnalyticsWrapper wrapper : mWrappers) {
            wrapper.requestDeepLink(activity);
        }
    }

    /**
     * Only String, Integer and Float values are copied. Other types are logged and dropped. For
     * example, {"a":"x","b":2,"c":2.5} yields a Bundle with a and b only, because 2.5 boxes to a
     * Double.
     */
    public static Bundle hashMapToBundle(HashMap<String, Object> hashMap) {
        Bundle bundle = new Bundle();
        for(String key : hashMap.keySet()) {
            Object obj = hashMap.get(key);

            if (obj instanceof String)
                bundle.putString(key, (String)obj);
            else if (obj instanceof Integer)
                bundle.putInt(key, (Integer)obj);
            else if (obj instanceof Float)
                bundle.putFloat(key, (Float)obj);
            else
                Log.d(TAG, "Unable to parse object!");
        }

        return bundle;
    }

    private static Boolean isGooglePlay() {
        return ActivityHelper.isDownloadedFromGooglePlay();
    }
}
