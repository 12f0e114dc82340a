/*
 * Shows the settings screen by making a new SettingsFragment the activity's whole content each
 * time the activity is created.
 */
package com.quanevo.dominiapps.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quanevo.dominiapps.fragments.SettingsFragment;

/**
 * Opened from MainActivity's settings item; holds SettingsFragment and nothing else.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Using replace rather than add keeps a single fragment in the content view, even when
        // onCreate runs again after a recreation.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }
}
