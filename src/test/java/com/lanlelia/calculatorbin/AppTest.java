/*
 * End-to-end checks of navigation, the About and Tools screens, theme handling and view model
 * creation, all driven through AppDriver. Themes are chosen through a real SettingsActivity and
 * its list dialog, then read back from the default shared preferences and AppCompatDelegate. The
 * view model test asks each shown screen's own store for its type, using a factory that refuses to
 * create. It therefore passes only if the screen made that view model itself.
 */
package com.lanlelia.calculatorbin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import app.bits.CalcViewModel;
import app.bits.calc.ui.floating.FloatViewModel;
import app.bits.calc.ui.integer.IntegerViewModel;
import app.bits.ui.floatbits.BitsFloatViewModel;
import app.bits.ui.integerbits.BitsIntegerViewModel;
import app.core.base.ui.slideshow.SlideshowViewModel;
import app.core.base.ui.tools.ToolsViewModel;

import com.lanlelia.calculatorbin.ui.Float.FloatFragment;
import com.lanlelia.calculatorbin.ui.Integer.IntegerFragment;
import com.lanlelia.calculatorbin.ui.slideshow.SlideshowFragment;
import com.lanlelia.calculatorbin.ui.tools.ToolsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class AppTest extends AppDriver {

    @Test
    public void startShowsIntegerCalculator() {
        assertTrue(shown() instanceof IntegerFragment);
        // The radix label starts with a space, and the expression starts empty.
        assertEquals(" Decimal 64bit Integer", text(R.id.TV_Radix));
        assertEquals("", text(R.id.ET_Expresion));
    }

    @Test
    public void settingsMenuSwitchesCalculatorsAndOpensSettings() {
        // The settings popup switches between the two calculators. Its tools item starts
        // SettingsActivity instead of navigating. Each getNextStartedActivity call consumes that
        // intent, so the second check sees a new start.
        pick(R.id.B_Settings, R.id.nav_double);
        assertTrue(shown() instanceof FloatFragment);
        pick(R.id.B_F_Settings, R.id.nav_tools);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        pick(R.id.B_F_Settings, R.id.nav_integer);
        assertTrue(shown() instanceof IntegerFragment);
        pick(R.id.B_Settings, R.id.nav_tools);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void actionBarMenuOpensAboutAndTools() {
        shadowOf(activity).clickMenuItem(R.id.nav_slideshow);
        idle();
        SlideshowFragment about = (SlideshowFragment) shown();
        // The About text on screen must be exactly the value held by the fragment's view model.
        assertEquals(about.viewModel.getText().getValue(), text(R.id.text_slideshow));
        assertTrue(text(R.id.text_slideshow).contains("64-bit"));
        // Back returns to the start screen from both action bar destinations.
        back();
        assertTrue(shown() instanceof IntegerFragment);

        shadowOf(activity).clickMenuItem(R.id.nav_tools);
        idle();
        assertTrue(shown() instanceof ToolsFragment);
        click(R.id.B_T_Settings);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        // The Tools screen's settings popup opens with three items, with the double calculator
        // second.
        assertEquals(3, popup.getMenu().size());
        assertEquals(R.id.nav_double, popup.getMenu().getItem(1).getItemId());
        back();
        assertTrue(shown() instanceof IntegerFragment);
    }

    private void chooseTheme(int index) {
        // A separate SettingsActivity is built on each call and destroyed at its end, so no second
        // activity outlives the choice.
        ActivityController<SettingsActivity> settingsController = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = settingsController.get();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        // Clicking the preference opens a list dialog. The item is clicked through the list, so
        // the preference's change listener runs as it would for a user.
        fragment.findPreference("theme").performClick();
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
        settingsController.pause().stop().destroy();
    }

    @Test
    public void chosenThemeIsSavedAndAppliedAtOnce() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        chooseTheme(1);
        assertEquals("dark", prefs.getString("theme", ""));
        // The choice is saved and the default night mode is set at once, without MainActivity
        // being restarted.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        chooseTheme(0);
        assertEquals("light", prefs.getString("theme", ""));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    private int nightMode() {
        // Masking keeps only the night bits of uiMode, which is the mode the activity's resources
        // are actually using.
        return activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Test
    public void savedThemeIsAppliedAtStartAndColoursTheBits() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // commit writes synchronously, so the value is stored before restart() builds
        // MainActivity, which reads it in onCreate.
        prefs.edit().putString("theme", "dark").commit();
        restart();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightMode());
        // In the dark theme bit 1 of 5, a 0 bit, is white. On the double Bits screen bit 12, the
        // first mantissa bit, is white too.
        click(R.id.B_Five_OR, R.id.B_Bits);
        assertEquals(Color.WHITE, bit(1).getCurrentTextColor());
        back();
        pick(R.id.B_Settings, R.id.nav_double);
        click(R.id.B_F_Bits);
        assertEquals(Color.WHITE, bit(12).getCurrentTextColor());

        prefs.edit().putString("theme", "light").commit();
        restart();
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightMode());
        click(R.id.B_Bits);
        // In the light theme the colours split. The integer sign bit and the double's last
        // exponent bit, 11, are white. Bit 1 and bit 12 are black, whereas the dark theme showed
        // them white.
        assertEquals(Color.WHITE, bit(0).getCurrentTextColor());
        assertEquals(Color.BLACK, bit(1).getCurrentTextColor());
        back();
        pick(R.id.B_Settings, R.id.nav_double);
        click(R.id.B_F_Bits);
        assertEquals(Color.WHITE, bit(11).getCurrentTextColor());
        assertEquals(Color.BLACK, bit(12).getCurrentTextColor());
    }

    /** Hands out only a view model the screen already made in its own store, and checks its type. */
    private static void assertMadeBy(Fragment screen, Class<? extends CalcViewModel> type) {
        // The factory throws on any create call, so get succeeds only if an instance of that class
        // is already in the screen's store.
        ViewModel made = new ViewModelProvider(screen.getViewModelStore(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                throw new AssertionError(modelClass + " was not made by " + screen);
            }
        }).get(type);
        assertTrue(made instanceof CalcViewModel);
    }

    @Test
    public void everyScreenMakesItsViewModelThroughViewModelProvider() {
        // Each screen is reached the way a user reaches it, so its view model comes from the
        // screen's own creation path.
        assertMadeBy(shown(), IntegerViewModel.class);
        click(R.id.B_Five_OR, R.id.B_Bits);
        assertMadeBy(shown(), BitsIntegerViewModel.class);
        back();
        pick(R.id.B_Settings, R.id.nav_double);
        assertMadeBy(shown(), FloatViewModel.class);
        click(R.id.B_F_Bits);
        assertMadeBy(shown(), BitsFloatViewModel.class);
        back();
        shadowOf(activity).clickMenuItem(R.id.nav_slideshow);
        idle();
        assertMadeBy(shown(), SlideshowViewModel.class);
        back();
        shadowOf(activity).clickMenuItem(R.id.nav_tools);
        idle();
        assertMadeBy(shown(), ToolsViewModel.class);
    }
}
