/*
 * Opens the settings from MainActivity's menu, then builds the SettingsActivity from the started
 * intent and checks that its rows work. The notification checkbox writes the "push_on" default.
 * The site, privacy and terms rows open web pages, rate-us goes to the store through a dynamic
 * link, and support opens a mail chooser.
 */
package com.quanevo.dominiapps.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.AppTestBase;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.fragments.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends AppTestBase {

    @Test
    public void settingsItemOpensTheSettingsWhoseRowsWork() throws Exception {
        // The game only needs to let the list load; its deal has ended, so no labels are involved.
        launchWith(game("com.quanevo.alpha", "Alpha Quest", 1, -1, "0", -2, -1, ""));
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Opening the settings sets a pending slide transition, with right_to_left_2 for the
        // entering screen and right_to_left for the leaving one.
        assertEquals(R.anim.right_to_left_2, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.right_to_left, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertEquals("v.1.0.6.34", fragment.findPreference("settings_app_name").getSummary());

        CheckBoxPreference notifications = fragment.findPreference("setting_notification_all");
        // The first click turns the default to "false", which shows the checkbox starts checked. A
        // second click writes "true" back.
        notifications.performClick();
        assertEquals("false", App.getDefaults("push_on", settings));
        notifications.performClick();
        assertEquals("true", App.getDefaults("push_on", settings));

        // Each pair is a preference key and the exact page its ACTION_VIEW intent must open.
        String[][] pages = {{"setting_site", "https://studio.example"},
                {"setting_private_police", "https://studio.example/privacy-policy/"},
                {"setting_terms", "https://studio.example/terms-and-conditions/"}};
        for (String[] page : pages) {
            fragment.onPreferenceTreeClick(fragment.findPreference(page[0]));
            Intent browse = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals(page[1], browse.getDataString());
        }

        fragment.onPreferenceTreeClick(fragment.findPreference("setting_rate_us"));
        // The rate-us intent is read from MainActivity's shadow rather than the settings screen's,
        // and it carries the app's own package as apn.
        assertEquals("com.quanevo.dominiapps",
                shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("apn"));

        Preference support = fragment.findPreference("setting_support");
        fragment.onPreferenceTreeClick(support);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent, and the first address of its EXTRA_EMAIL array must
        // be the support address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
