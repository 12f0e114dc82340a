/*
 * Forwards analytics to Firebase. init initializes FirebaseApp and then requests the instance ID
 * token, which is only logged. Events are converted to Bundles through
 * AnalyticsWrapper.hashMapToBundle, and screen names use Firebase's own screen API.
 * requestDeepLink reads a dynamic link from the launching intent and re-sends its query parameters
 * as a "deeplinkReceived" event. Pause, resume and shutdown do nothing.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;

public class FirebaseWrapper extends BaseAnalyticsWrapper {

    private static final String TAG = "FirebaseWrapper";

    @Override
    public void init(Application app) {

        // FirebaseApp must be initialized before setFirebaseServices touches FirebaseInstanceId.
        FirebaseApp.initializeApp(app.getApplicationContext());

        setFirebaseServices();
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void sendEvent(Activity activity, String eventName, HashMap<String, Object> eventData) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
        // Values other than String, Integer or Float are dropped during the Bundle conversion.
        mFirebaseAnalytics.logEvent(eventName, AnalyticsWrapper.hashMapToBundle(eventData));
    }

    @Override
    public void shutdown(Activity activity) {

    }

    @Override
    public void setCurrentScreen(Activity activity, String screenName) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
        // Overrides the base event-based default. The null argument leaves the screen class
        // override unset.
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, null);
    }

    //Firebase onlyService setups
    private void setFirebaseServices() {
        // Get token
        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // On failure the exception is logged and the token is not read.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "getInstanceId failed", task.getException());
                        return;
                    }
                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    // Log
                    Log.d(TAG, token);
                }
            });
    }

    @Override
    public void requestDeepLink(final Activity activity) {
        // Direct callers may skip AnalyticsWrapper's own null check, so the guard is repeated
        // here.
        if (activity == null)
            return;

        // The link is resolved from the intent that started the activity. The listeners are
        // activity-scoped, so Tasks removes them when the activity stops.
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(activity.getIntent())
            .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                @Override
                public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                    // Get deep link from result (may be null if no link is found)
                    Uri deepLink = null;
                    // The data is null when the intent carries no dynamic link, and then no event
                    // is sent.
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.getLink();
                        // Decoding and then reparsing exposes query parameters that were
                        // percent-encoded. For example, a link ending in p%3Fsrc%3Dad becomes
                        // p?src=ad, yielding src=ad.
                        deepLink = Uri.parse(Uri.decode(deepLink.toString()));
                        HashMap<String, Object> params = new HashMap<>();
                        for(String key : deepLink.getQueryParameterNames()) {
                            // The "id" parameter is left out of the event data.
                            if (!key.equals("id"))
                                params.put(key, deepLink.getQueryParameter(key));
                        }
                        // Sent even when params is empty, and routed through AnalyticsWrapper so
                        // every registered wrapper receives it.
                        AnalyticsWrapper.sendEvent(activity, "deeplinkReceived", params);
                    }
                }
            })
            .addOnFailureListener(activity, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failed lookup is only logged, and no event is sent.
                    Log.w(TAG, "getDynamicLink:onFailure", e);
                }
            });
    }
}
