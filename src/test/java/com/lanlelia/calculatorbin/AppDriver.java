/*
 * Base for the UI tests: each test gets a fresh MainActivity brought to the resumed state, and
 * helpers act on it by view id. Every helper that changes the UI runs the main looper afterwards,
 * so posted work such as navigation and result updates is finished before a view is read. The
 * activity is torn down after each test and can be rebuilt mid-test, as a new process would.
 */
package com.lanlelia.calculatorbin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.bits.Calculator2;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Starts the app from MainActivity and drives it the way a user does: clicks, long clicks, menus
 * and Back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    /**
     * Kept so that end() pauses, stops and destroys the same activity that start() built.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void start() {
        // The radix is static: each test and restart begins with a new process's radix.
        Calculator2.base = 10;
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked at once.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    // AppCompat applies a night mode change to every activity still alive, so none outlives its test.
    @After
    public void end() {
        controller.pause().stop().destroy();
    }

    /** Ends the app and starts it again as a new process would. */
    protected void restart() {
        // Tears down before building, so only one MainActivity is alive at a time. Anything that
        // survives must come from what the app stored, not from this object.
        end();
        start();
    }

    protected void idle() {
        // Runs every task queued on the main looper. Without it, work posted by a click would not
        // have happened when the test reads a view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int... ids) {
        for (int id : ids) {
            // Each click is followed by idle(), so a sequence behaves like separate taps, each
            // seeing the result of the one before.
            activity.findViewById(id).performClick();
            idle();
        }
    }

    protected void longClick(int id) {
        activity.findViewById(id).performLongClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /** Opens the popup menu of the given button and picks an item. */
    protected void pick(int button, int item) {
        click(button);
        // The menu item is not tapped through a view. Instead the popup's registered listener is
        // called with the item found by id, as a tap on that item would.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    protected void back() {
        activity.onBackPressed();
        idle();
    }

    protected String copied() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip. If nothing was copied, the clip is null and
        // this throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The button of a bit on the shown Bits screen; position 0 is the most significant bit. */
    protected TextView bit(int position) {
        GridView grid = activity.findViewById(R.id.BITS_I_gv_bits);
        // Bits below the screen's end are not laid out; the adapter builds them as scrolling would.
        View shown = grid.getChildAt(position);
        // getView is given no view to reuse, so a fresh bit button is built for that position.
        return (TextView) (shown != null ? shown : grid.getAdapter().getView(position, null, grid));
    }

    /** The int, double, hex and octal texts of the shown Bits screen. */
    protected String bitTexts() {
        return text(R.id.BITS_I_tv_currentNumberBitsInt) + " " + text(R.id.BITS_I_tv_currentNumberBitsDouble) + " "
                + text(R.id.BITS_I_tv_currentNumberBits_hex) + " " + text(R.id.BITS_I_tv_currentNumberBits_oct);
    }

    protected Fragment shown() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The primary navigation fragment of the host's child manager is the destination currently
        // on top.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
