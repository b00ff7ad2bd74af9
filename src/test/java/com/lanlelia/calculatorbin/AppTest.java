package com.lanlelia.calculatorbin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanlelia.calculatorbin.ui.Integer.IntegerFragment;

import org.junit.Test;

public class AppTest extends AppDriver {

    @Test
    public void startShowsIntegerCalculator() {
        assertTrue(shown() instanceof IntegerFragment);
        assertEquals(" Decimal 64bit Integer", text(R.id.TV_Radix));
        assertEquals("", text(R.id.ET_Expresion));
    }
}
