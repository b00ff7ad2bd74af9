/*
 * Shows the preference screen from root_preferences inside the settings container. It attaches a
 * SettingsChangeListener to the theme preference, so a new theme choice is handled as soon as it
 * is picked.
 */
package com.lanlelia.calculatorbin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import app.bits.SettingsChangeListener;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        if (savedInstanceState == null) {
            // Runs only on a first creation. After a recreation the fragment manager restores the
            // fragment itself, and replacing again would build a second one.
            getSupportFragmentManager().beginTransaction().replace(R.id.settings, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
            findPreference("theme").setOnPreferenceChangeListener(new SettingsChangeListener(this));
        }
    }
}
