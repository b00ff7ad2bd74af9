package com.lanlelia.calculatorbin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import com.lanlelia.calculatorbin.ui.Float.FloatFragment;
import com.lanlelia.calculatorbin.ui.Integer.IntegerFragment;

import org.junit.Test;

public class AppTest extends AppDriver {

    @Test
    public void startShowsIntegerCalculator() {
        assertTrue(shown() instanceof IntegerFragment);
        assertEquals(" Decimal 64bit Integer", text(R.id.TV_Radix));
        assertEquals("", text(R.id.ET_Expresion));
    }

    @Test
    public void settingsMenuSwitchesCalculatorsAndOpensSettings() {
        pick(R.id.B_Settings, R.id.nav_double);
        assertTrue(shown() instanceof FloatFragment);
        pick(R.id.B_F_Settings, R.id.nav_tools);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        pick(R.id.B_F_Settings, R.id.nav_integer);
        assertTrue(shown() instanceof IntegerFragment);
        pick(R.id.B_Settings, R.id.nav_tools);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
