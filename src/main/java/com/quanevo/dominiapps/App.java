/*
 * Sets up process-wide state at startup: it stores the instance in a static field so any code can
 * reach it through getApp, starts the server Controller, initialises analytics and seeds the
 * push-notification preference. It also holds the current MainActivity, which that activity
 * registers in onCreate and reads back for connection retries and analytics. The static helpers
 * read and write strings and booleans in the default SharedPreferences, and each write is
 * committed synchronously.
 */
package com.quanevo.dominiapps;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.dominiapps.activities.MainActivity;
import com.quanevo.dominiapps.serverElements.Controller;
import com.squareup.leakcanary.LeakCanary;

public class App extends Application {

    static {
        // Runs once when the class loads, before any activity inflates a layout, so AppCompat
        // views can take vector drawables straight from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set in onCreate and null before it, so getApp must not be used before the Application has
     * been created.
     */
    protected static App mApp;

    public static final String pushNotificationEnabled = "push_on";

    /**
     * Holds the activity that last called setAppActivity; nothing here clears it, so it stays set
     * until another activity replaces it.
     */
    protected MainActivity mMainActivity = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the calls below so that any of them that reach getApp already see this
        // instance.
        mApp = this;

        new Controller().startService();

        // Configure the init configuration for analytics
        AnalyticsWrapper.init(this);

        /*If user didn't change the settings about push
         * - set push var to true
         * */
        final String defValue = App.getDefaults(pushNotificationEnabled, this.getApplicationContext());
        // getDefaults gives null only when the key has never been written, so a stored "false" is
        // kept; on a first launch "true" is stored.
        if (defValue == null) {
            App.setDefaults(pushNotificationEnabled, "true", this.getApplicationContext());
        }

    }

    public static App getApp() {
        return mApp;
    }

    public MainActivity getAppActivity() {
        return mMainActivity;
    }

    public void setAppActivity(MainActivity activity) {
        mMainActivity = activity;
    }

    private void testMemotyLeak() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(this);
    }

    // -------------------------------  Util ---------------------------------------------/

    public static void setDefaults(String key, String value, Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks until the value is stored; its boolean result is
        // not checked.
        editor.commit();
    }

    public static void setDefaultsBool(String key, Boolean value, Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getDefaults(String key, Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Gives null when the key is absent, which is how onCreate tells that no push setting has
        // been saved yet.
        return settings.getString(key, null);
    }

    public static boolean getDefaultsBool(String key, Boolean result, Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // result is returned only when the key has not been stored.
        return settings.getBoolean(key, result);
    }

}
