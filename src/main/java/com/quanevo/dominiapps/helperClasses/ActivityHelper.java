/*
 * Static helpers shared across the app's screens: building and opening store links, reading a
 * referrer query string, formatting deal text from a GameModel's discount fields, showing modal
 * dialogs on the main activity, and small preference and time utilities. Opening a store runs from
 * openMarket to openMarketWithDynamicLink, which appends getReferrer's UTM suffix to the store
 * link, wraps it in a Firebase dynamic link and hands it to openIntentForUrl. Deal helpers turn
 * "yyyy-MM-dd HH:mm:ss" strings into Unix seconds with mysqlDateTimeToUnixTimestamp and compare
 * them with the current time. Most helpers reach the UI through App.getApp() and its current
 * activity, and several return early or a default when either is null.
 */
package com.quanevo.dominiapps.helperClasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.activities.MainActivity;
import com.quanevo.dominiapps.dialogs.RoundedDialog;
import com.quanevo.dominiapps.interfaces.OnCompleteCallback;
import com.quanevo.dominiapps.models.GameModel;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActivityHelper {

    static String TAG = "ActivityHelper";
    static String FIRST_LAUNCH_KEY = "FIRST_LAUNCH_KEY";

    /**
     * UTM values used both in getReferrer's built-in suffix and in the dynamic link's analytics
     * parameters, so changing one changes both.
     */
    public static String mInstallSource = "dominiapps";
    static String mInstallCampaign = "testname";
    static String mInstallMedium = "testchannel";


    /**
     * The result starts with '&', so it is meant to follow a link that already has a '?id=' query.
     * The built-in suffix is returned when there is no App or activity yet, and it is also the
     * default when the referrer preferences file holds no value.
     */
    public static String getReferrer() {

        String referrerSuffix = "&utm_source=" + mInstallSource +
                "&utm_medium=" + mInstallMedium +
                "&utm_campaign=" + mInstallCampaign +
                "&utm_term=" + "testwrd" +
                "&utm_content=" + "testcontent";

        App app = App.getApp();
        if (app == null) {
            return referrerSuffix;
        }

        Activity activity = app.getAppActivity();
        if (activity == null) {
            return referrerSuffix;
        }

        SharedPreferences prefs = activity.getSharedPreferences(
                activity.getString(R.string.referrer_values_file), Context.MODE_PRIVATE);

        // A stored referrer replaces the built-in suffix; the file name and key both come from
        // string resources.
        referrerSuffix = prefs.getString(activity.getString(R.string.referrer), referrerSuffix);

        return referrerSuffix;
    }


    /**
     * The direct form uses the Play Store's own URI scheme and only works where a store app
     * handles it; the https form opens in any browser.
     */
    public static String getGPLinkByPkg(String appPkg, boolean isDirectMarketLink) {
        if (isDirectMarketLink) {
            return "market://details?id=" + appPkg;
        }

        return "https://play.google.com/store/apps/details?id=" + appPkg;
    }

    public static String getAmazonLinkByPkg(String appPkg, boolean isDirectMarketLink) {
        if (isDirectMarketLink) {
            return "amzn://apps/android?p=" + appPkg;
        }

        return "https://www.amazon.com/gp/mas/dl/android?p=" + appPkg;
    }

    /**
     * Sends an "openMarket" analytics event with the store name and package before opening
     * anything. Because isDownloadedFromGooglePlay returns true, the dynamic-link branch is taken
     * and the Amazon code below it is not reached.
     */
    public static void openMarket(String appName) {

        Boolean isFromGoogleStore = isDownloadedFromGooglePlay();

        String marketName = getStoreName();

        Activity activity = App.getApp().getAppActivity();

        HashMap<String, Object> payload = new HashMap<>();

        payload.put("market", marketName);
        payload.put("pkgName", appName);
        AnalyticsWrapper.sendEvent(activity, "openMarket", payload);

        if (isFromGoogleStore) {
            openMarketWithDynamicLink(appName);
            return;
        }

        // The store app's scheme is tried first; if no app handles it, startActivity throws
        // ActivityNotFoundException and the web link is opened instead.
        try {
            //Try direct market link:
            String urlToOpen = getAmazonLinkByPkg(appName, true);
            activity.startActivity(openIntentForUrl(urlToOpen, true));
        } catch (android.content.ActivityNotFoundException anfe) {
            //Try web browser:
            activity.startActivity(openIntentForUrl(getAmazonLinkByPkg(appName, false), true));
        }


    }

    /**
     * The store link plus referrer is used both as the deep link and as the fallback URL.
     * buildDynamicLink assembles a long link locally, so no network request is made before the
     * intent starts.
     */
    public static void openMarketWithDynamicLink(String appPkg) {

        String linkToOpen = getGPLinkByPkg(appPkg, false) + getReferrer();

        if (!isDownloadedFromGooglePlay()) {
            linkToOpen = getAmazonLinkByPkg(appPkg, false) + getReferrer();
        }

        linkToOpen = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(linkToOpen))
                .setDomainUriPrefix("https://dominiapps.page.link")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder(appPkg)
                                .setFallbackUrl(Uri.parse(linkToOpen))
                                .build())
                .setGoogleAnalyticsParameters(
                        new DynamicLink.GoogleAnalyticsParameters.Builder()
                                .setSource(mInstallSource)
                                .setCampaign(mInstallCampaign)
                                .setMedium(mInstallMedium).build())
                .buildDynamicLink()
                .getUri().toString();

        Activity activity = App.getApp().getAppActivity();
        try {
            activity.startActivity(openIntentForUrl(linkToOpen, true));
        } catch (android.content.ActivityNotFoundException anfe) {
            // A failure here is only logged; the user gets no message.
            Log.e(TAG, "Error while opening url: " + linkToOpen + "\t" + anfe.getLocalizedMessage());
        }
    }

    /**
     * The returned name is the "market" value sent in openMarket's analytics event.
     */
    public static String getStoreName() {
        return isDownloadedFromGooglePlay() ? "google" : "amazon";
    }

    /**
     * With shouldOpenInNewTask, flags open the target as a separate document task with no history
     * entry, so leaving it returns to this app.
     */
    public static Intent openIntentForUrl(final String url, boolean shouldOpenInNewTask) {

        // Formatting with "%s" gives the same text for a non-null url, and turns a null url into
        // the text "null" instead of throwing.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s", url)));
        if (shouldOpenInNewTask) {
            browse.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        return browse;
    }

    /**
     * Opens without the new-task flags, so the page becomes part of the current task and stays in
     * its back stack.
     */
    public static void showPage(final String url, final Activity activity) {
        activity.startActivity(openIntentForUrl(url, false));
    }

    /**
     * Fixed to true, so getStoreName returns "google" and openMarketWithDynamicLink starts from
     * the Play link.
     */
    public static boolean isDownloadedFromGooglePlay()
    {
        return true;
    }

    /**
     * The "message/rfc822" type limits the chooser to mail-capable apps; only the recipient is
     * filled, with empty subject and body.
     */
    public static void sendMail(String email, Activity activity) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        i.putExtra(Intent.EXTRA_SUBJECT, "");
        i.putExtra(Intent.EXTRA_TEXT, "");
        activity.startActivity(Intent.createChooser(i, "Send mail..."));
    }

    /**
     * Defaults to true, so a missing stored value counts as a first launch until setWasFirstLaunch
     * writes false under the same key.
     */
    public static boolean isFirstLaunch() {

        return App.getDefaultsBool(FIRST_LAUNCH_KEY, true, App.getApp().getApplicationContext());
    }

    public static void setWasFirstLaunch() {

        App.setDefaultsBool(FIRST_LAUNCH_KEY, false, App.getApp().getApplicationContext());

    }

    /**
     * A discount of exactly "0" gives the localized on-sale text; anything else is wrapped, e.g.
     * "25" becomes "-25%".
     */
    public static String getDiscountText(GameModel gameInfo) {

        String resultText = gameInfo.getDiscount();

        if (isDealZeroPercent(gameInfo)) {
            resultText = getTextById(R.string.token_on_sale_now);
        } else {
            resultText = "-" + resultText + "%";
        }

        return resultText;
    }

    public static String getTextById(int id) {
        return App.getApp().getBaseContext().getString(id);
    }

    /**
     * A non-empty custom text wins outright. Otherwise whole days left come from integer division
     * by 86400: 3.5 days left is 302400 s, giving daysLeft 3 and "expires in 3 days" with the
     * count in red; 1.5 days gives daysLeft 1 and shows "today"; an ended deal yields only the
     * "expires" token.
     */
    public static String getExpiresInText(GameModel gameInfo) {
        String resultText = gameInfo.getDiscount_custom_text();
        if (!resultText.isEmpty()) {
            return resultText;
        }


        String expiresText = getTextById(R.string.token_expires);
        String inText = getTextById(R.string.token_in);
        String todayText = getTextById(R.string.token_today);
        String daysText = getTextById(R.string.token_days);

        long endUnixTimestamp = mysqlDateTimeToUnixTimestamp(gameInfo.getDiscount_end());
        long timeLeft = endUnixTimestamp - getCurrentUnixTimestamp();
        long daysLeft = timeLeft / (60 * 60 * 24);

        if (daysLeft > 1) {
            expiresText += " " + inText;
            // The result contains a font tag, so the color appears only where the text is rendered
            // as HTML.
            expiresText += " " + createColoredHtmlText(daysLeft + " " + daysText, "#FF0000");
        } else if (timeLeft > 0) {
            expiresText += " " + createColoredHtmlText(todayText, "#FF0000");
        }

        return expiresText;
    }

    /**
     * Parses in the device's default time zone and returns seconds. On a parse failure the current
     * time is kept, so an unreadable date behaves as "now": an unreadable end date makes
     * getExpiresInText show no remaining time.
     */
    public static Long mysqlDateTimeToUnixTimestamp(String date) {
        Long timestamp = new Date().getTime();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date mDate = format.parse(date);
            timestamp = mDate.getTime();

        } catch (Exception e) {
            Log.d(App.getApp().getPackageName(), "Unable to parse date!");
        }

        return timestamp / 1000L;
    }

    public static Long getCurrentUnixTimestamp() {
        return new Date().getTime() / 1000L;
    }

    public static String createColoredHtmlText(String text, String colorCode) {
        return "<font color=" + colorCode + '>' + text + "</font>";
    }

    /**
     * Both bounds are inclusive, so a deal is active at the exact start and end second.
     */
    public static Boolean isDealActive(GameModel gameInfo) {

        long timestamp_DiscountStart = mysqlDateTimeToUnixTimestamp(gameInfo.getDiscount_start());
        long timestamp_DiscountEnd = mysqlDateTimeToUnixTimestamp(gameInfo.getDiscount_end());
        long timestamp_NOW = getCurrentUnixTimestamp();

        if (timestamp_NOW >= timestamp_DiscountStart && timestamp_NOW <= timestamp_DiscountEnd) {
            return true;
        }
        return false;
    }

    /**
     * Keeps input order and puts a new GameModel built from each active game into the list; an
     * empty input gives an empty list.
     */
    public static ArrayList<GameModel> getDeals(List<GameModel> gamesList) {

        ArrayList<GameModel> dealsList = new ArrayList<>();

        for (GameModel g : gamesList) {

            if (isDealActive(g) == false) {
                continue;
            }

            dealsList.add(new GameModel(g));
        }

        return dealsList;

    }

    /**
     * Exact string comparison: "0.0" or " 0" does not count as zero and would be shown as a
     * percentage.
     */
    public static boolean isDealZeroPercent(GameModel gameInfo) {
        return gameInfo.getDiscount().equals("0");
    }

    /**
     * Only String, Integer and Float values are copied; any other type, including Long, Boolean or
     * null, is logged and dropped from the bundle.
     */
    public static Bundle hashMapToBundle(HashMap<String, Object> map) {
        Bundle bundle = new Bundle();
        for (String mapKey : map.keySet()) {
            Object mapValue = map.get(mapKey);
            if (mapValue instanceof String) {
                bundle.putString(mapKey, (String) mapValue);
            } else if (mapValue instanceof Integer) {
                bundle.putInt(mapKey, (Integer) mapValue);
            } else if (mapValue instanceof Float) {
                bundle.putFloat(mapKey, (Float) mapValue);
            } else {
                Log.d(TAG, "Unable to parse object!");
            }
        }

        return bundle;
    }

    /**
     * A modal dialog is made non-cancelable so back presses or outside touches cannot dismiss it.
     * Info and error dialogs share the same fragment tag.
     */
    private static void showDialogMsg(FragmentManager fragmentManager, String title, String message, boolean isModal, OnCompleteCallback callback) {
        RoundedDialog dialog = new RoundedDialog(title, message, callback);
        dialog.setCancelable(!isModal);
        dialog.show(fragmentManager, "dialogInfoMsg");
    }

    /**
     * Does nothing when there is no App or main activity; in that case the callback is never
     * invoked.
     */
    public static void showModalInfoDialog(int msgId, OnCompleteCallback callback) {
        App app = App.getApp();

        if (app == null) {
            return;
        }

        MainActivity mainActivity = app.getAppActivity();

        if (mainActivity == null) {
            return;
        }

        String msg = mainActivity.getString(msgId);
        String title = mainActivity.getString(R.string.token_info);

        showDialogMsg(mainActivity.getSupportFragmentManager(), title, msg, true, callback);
    }

    /**
     * Same early exits as showModalInfoDialog; the message is shown as given, only the title comes
     * from resources.
     */
    public static void showModalErrorDialog(String msg, OnCompleteCallback callback) {
        App app = App.getApp();

        if (app == null) {
            return;
        }

        MainActivity mainActivity = app.getAppActivity();

        if (mainActivity == null) {
            return;
        }

        String title = mainActivity.getString(R.string.token_error);
        showDialogMsg(mainActivity.getSupportFragmentManager(), title, msg, true, callback);
    }

    /**
     * Returns null when the App or its activity is not available, so callers must check.
     */
    public static MainActivity getMainActivity() {
        App app = App.getApp();

        if (app == null) {
            return null;
        }

        return app.getAppActivity();
    }

    public static Drawable getCompatibleVectorDrawable(Context context, int id) {

        return AppCompatResources.getDrawable(context, id);

    }

    /**
     * Same seconds value as getCurrentUnixTimestamp, taken from the system clock directly.
     */
    public static long getUnixTime() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Reads from the App's default shared preferences; defValue is returned both when no App
     * exists and when the key is absent.
     */
    public static String getStringValue(String key, String defValue) {
        App app = App.getApp();

        if (app == null) {
            return defValue;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(app);
        return sharedPreferences.getString(key, defValue);
    }

    public static void setStringValue(String key, String value) {
        App app = App.getApp();

        if (app == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread; its success result is not checked.
        editor.commit();
    }
}
