package app.bits;

import androidx.preference.Preference;

import com.lanlelia.calculatorbin.SettingsActivity;

/**
 * Keeps the settings fragment it was built with in a final field.
 */
public class SettingsChangeListener implements Preference.d {

    public final SettingsActivity.SettingsFragment settings;

    public SettingsChangeListener(SettingsActivity.SettingsFragment settings) {
        this.settings = settings;
    }

}
