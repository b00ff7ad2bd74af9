/*
 * Hosts the navigation host and wires the action bar menu to it: each picked item's id goes
 * straight to the nav controller as a destination. The saved theme choice is applied on every
 * creation, before anything is inflated.
 */
package com.lanlelia.calculatorbin;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;

import app.bits.SettingsChangeListener;

/**
 * The start: hosts the navigation graph, whose start screen is the integer calculator.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the activity is created in the stored theme. When no
        // choice was saved, the empty string is passed.
        SettingsChangeListener.applyTheme(PreferenceManager.getDefaultSharedPreferences(this).getString("theme", ""));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    // The items carry the ids of the About and Tools destinations.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Navigation.findNavController(this, R.id.nav_host_fragment).navigate(item.getItemId());
        return true;
    }
}
