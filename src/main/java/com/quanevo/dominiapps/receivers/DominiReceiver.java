/*
 * Handles referrer broadcasts. Every intent first goes to the Adjust SDK's AdjustReferrerReceiver.
 * For the Play Store install referrer action, the referrer query has its utm_source value replaced
 * with ActivityHelper.mInstallSource through modifyQueryParam. The result is then stored with a
 * leading "&" under the referrer key in the referrer_values_file preferences.
 */
package com.quanevo.dominiapps.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.helperClasses.ActivityHelper;

import java.util.Set;

public class DominiReceiver extends BroadcastReceiver {

    /**
     * Rebuilds the query of givenUrl name by name and swaps in valueReplacement for paramName.
     * Each name is kept once with its first value, and nothing is added if paramName is absent.
     * For example, "?a=1&a=2&utm_source=x" with "utm_source" and "y" becomes "a=1&utm_source=y".
     */
    private Uri modifyQueryParam(Uri givenUrl, String paramName, String valueReplacement) {
        Uri.Builder builder = givenUrl.buildUpon().clearQuery();
        Set<String> paramNames = givenUrl.getQueryParameterNames();
        for (String param : paramNames) {
            if (param.equals(paramName)) {
                builder.appendQueryParameter(param, valueReplacement);
            } else {
                builder.appendQueryParameter(param, givenUrl.getQueryParameter(param));
            }
        }
        return builder.build();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        AdjustReferrerReceiver adjustReferrerReceiver = new AdjustReferrerReceiver();
        adjustReferrerReceiver.onReceive(context, intent);
        if("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            String referrerQuery = extras.getString("referrer");
            // Prefixing "?" lets Uri parse the bare referrer string as a query. For example,
            // "utm_source=a&utm_medium=b" with mInstallSource "x" ends up as
            // "&utm_source=x&utm_medium=b".
            Uri adjustReferrer = Uri.parse("?" + referrerQuery);
            adjustReferrer = modifyQueryParam(adjustReferrer, "utm_source", ActivityHelper.mInstallSource);
            referrerQuery = "&" + adjustReferrer.getQuery();

            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.referrer_values_file), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(context.getString(R.string.referrer), referrerQuery);
            // commit writes synchronously, so the value is saved before onReceive returns.
            editor.commit();
        }
    }
}
