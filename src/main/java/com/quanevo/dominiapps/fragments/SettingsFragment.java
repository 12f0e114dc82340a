/*
 * Loads the app's preferences from an XML resource and fills in the version summary. It mirrors
 * the notification checkbox into App defaults and turns taps on specific preference keys into
 * opening a page, the store listing or a mail.
 */
package com.quanevo.dominiapps.fragments;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.BuildConfig;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.helperClasses.ActivityHelper;

public class SettingsFragment extends PreferenceFragmentCompat
{
    protected CheckBoxPreference checkboxPref = null;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        setAppVersion();

        checkboxPref = getPreferenceManager().findPreference("setting_notification_all");

        // Stores the new state as the string "true" or "false" under App.pushNotificationEnabled.
        // Returning true lets the checkbox save its own value too; a non-Boolean value is accepted
        // but not stored.
        final Preference.OnPreferenceChangeListener mprefListener = new Preference.OnPreferenceChangeListener()
        {
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // Catch the state of the preference here
                if( newValue instanceof Boolean )
                {
                    App.setDefaults(App.pushNotificationEnabled, Boolean.TRUE.equals(newValue) ? "true" : "false", getContext());
                }
                return true;
            }
        };

        checkboxPref.setOnPreferenceChangeListener(mprefListener);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference)
    {
        // Without an attached activity there is nothing to open from, so the click is reported as
        // unhandled.
        if( getActivity() == null )
        {
            return false;
        }

        // Keys not listed fall through to the superclass call below, which also runs after every
        // matched case.
        switch (preference.getKey())
        {
            case "setting_site":
                ActivityHelper.showPage( BuildConfig.SITE, getActivity() );
                break;

            case "setting_private_police":
                ActivityHelper.showPage( BuildConfig.PRIVATE_POLICE, getActivity() );
                break;

            case "setting_terms":
                ActivityHelper.showPage( BuildConfig.TERMS, getActivity() );
                break;

            case "setting_rate_us":
                ActivityHelper.openMarket( getActivity().getApplication().getPackageName() );
                break;

            case "setting_support":
                ActivityHelper.sendMail( "support@studio.example", getActivity() );
                break;
        }

        return super.onPreferenceTreeClick(preference);
    }

    private void setAppVersion()
    {
        Preference theVersion = findPreference("settings_app_name");
        if( theVersion == null )
        {
            return;
        }

        // A version name X and code N give the summary "v.X.N".
        theVersion.setSummary( "v." + BuildConfig.VERSION_NAME + "." + BuildConfig.VERSION_CODE );
    }
}
