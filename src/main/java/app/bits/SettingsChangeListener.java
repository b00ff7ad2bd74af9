package app.bits;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;

import com.lanlelia.calculatorbin.SettingsActivity;

/**
 * Keeps the settings fragment it was built with in a final field.
 */
public class SettingsChangeListener implements Preference.OnPreferenceChangeListener {

    public final SettingsActivity.SettingsFragment settings;

    public SettingsChangeListener(SettingsActivity.SettingsFragment settings) {
        this.settings = settings;
    }

    /**
     * Applies the chosen theme to the whole app at once and lets the preference save it.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        applyTheme(newValue);
        return true;
    }

    /**
     * "dark" puts the app in its night theme; any other value in its day theme.
     */
    public static void applyTheme(Object theme) {
        AppCompatDelegate.setDefaultNightMode("dark".equals(theme)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

}
