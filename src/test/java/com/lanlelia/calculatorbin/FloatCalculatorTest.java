/*
 * UI tests of the double calculator, which is opened through the settings popup before each test.
 * Every edit re-evaluates the expression and fills the decimal result plus binary, hex and octal
 * views of its 64-bit pattern. Invalid input shows the error colour instead. The tests also cover
 * equals, long-press keys, copying, survival across a new start, and the round trip through the
 * Bits screen.
 */
package com.lanlelia.calculatorbin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.core.content.ContextCompat;

import com.lanlelia.calculatorbin.ui.bits_float.Bits_float;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FloatCalculatorTest extends AppDriver {

    @Before
    public void openFloatCalculator() {
        pick(R.id.B_Settings, R.id.nav_double);
    }

    @Test
    public void everyEditShowsTheValueAndItsBitPattern() {
        click(R.id.B_F_One_NOT, R.id.B_F_Plus_F, R.id.B_F_Two_A);
        assertEquals("3.0", text(R.id.ET_F_Result_Decimal));
        // 3.0 is 0x4008000000000000. The binary view groups all 64 bits by four, hex groups its 16
        // digits by four, and octal groups its digits by three.
        assertEquals("0100 0000 0000 1000 0000 0000 0000 0000 0000 0000 0000 0000 0000 0000 0000 0000", text(R.id.ET_F_Result_Binary));
        assertEquals("4008 0000 0000 0000", text(R.id.ET_F_Result_Hex));
        assertEquals("400 100 000 000 000 000 000", text(R.id.ET_F_Result_Oct));

        click(R.id.B_F_Clear, R.id.B_F_Two_A);
        // A long press on the 2 key adds E. So 2, E, - and 3 build 2E-3, which reads as 0.002.
        longClick(R.id.B_F_Two_A);
        click(R.id.B_F_Minus_C, R.id.B_F_Three_B);
        assertEquals("2E-3", text(R.id.ET_F_Expresion));
        assertEquals("0.002", text(R.id.ET_F_Result_Decimal));
    }

    @Test
    public void anUnclosedBracketShowsTheErrorColour() {
        // With only a bracket typed, both the decimal and hex results take the textError colour.
        click(R.id.B_F_RoundRight);
        int error = ContextCompat.getColor(activity, R.color.textError);
        assertEquals(error, color(R.id.ET_F_Result_Decimal));
        assertEquals(error, color(R.id.ET_F_Result_Hex));
    }

    @Test
    public void equalsMovesTheDecimalResultIntoTheExpression() {
        click(R.id.B_F_One_NOT, R.id.B_F_Plus_F, R.id.B_F_Two_A, R.id.B_F_Equal);
        assertEquals("3.0", text(R.id.ET_F_Expresion));
        assertEquals("3.0", text(R.id.ET_F_Result_Decimal));

        // A long press on × adds a point. 3.0. is invalid, so equals leaves the expression as
        // typed and shows the error colour.
        longClick(R.id.B_F_Multiply_Point);
        click(R.id.B_F_Equal);
        assertEquals("3.0.", text(R.id.ET_F_Expresion));
        assertEquals(ContextCompat.getColor(activity, R.color.textError), color(R.id.ET_F_Result_Decimal));
    }

    @Test
    public void longPressesRotationsBackspaceAndClear() {
        click(R.id.B_F_One_NOT);
        longClick(R.id.B_F_Multiply_Point);
        // Rotations are typed as three letters, and long presses on 1 and 4 give ¬ and ∧. Eight
        // backspaces then remove r, o, r, r, o, l, ¬ and ∧ one character at a time, leaving 1.5.
        click(R.id.B_F_Five_OR, R.id.B_F_ROR, R.id.B_F_ROL);
        longClick(R.id.B_F_One_NOT);
        longClick(R.id.B_F_Four_AND);
        assertEquals("1.5rorrol¬∧", text(R.id.ET_F_Expresion));
        for (int i = 0; i < 8; i++) {
            click(R.id.B_F_Backspace);
        }
        assertEquals("1.5", text(R.id.ET_F_Expresion));
        assertEquals("1.5", text(R.id.ET_F_Result_Decimal));
        click(R.id.B_F_Clear);
        assertEquals("", text(R.id.ET_F_Expresion));
        assertEquals("", text(R.id.ET_F_Result_Hex));
    }

    @Test
    public void tappingAResultCopiesIt() {
        // Tapping the hex result copies its text as shown, spaces included, and shows a toast.
        click(R.id.B_F_Two_A, R.id.ET_F_Result_Hex);
        assertEquals("4000 0000 0000 0000", copied());
        assertEquals("Number copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theExpressionSurvivesANewStart() {
        click(R.id.B_F_Seven_NAND, R.id.B_F_Devide, R.id.B_F_Two_A);
        // The expression 7÷2 is restored after a new start and evaluated again to 3.5.
        restart();
        pick(R.id.B_Settings, R.id.nav_double);
        assertEquals("7÷2", text(R.id.ET_F_Expresion));
        assertEquals("3.5", text(R.id.ET_F_Result_Decimal));
    }

    @Test
    public void bitsEditTheNumberAtTheCursorAndBackWritesItBack() {
        click(R.id.B_F_One_NOT);
        longClick(R.id.B_F_Multiply_Point);
        click(R.id.B_F_Five_OR, R.id.B_F_Bits);
        assertTrue(shown() instanceof Bits_float);
        // 1.5 is 0x3FF8000000000000, shown as the long 4609434218613702656, the double 1.5, its
        // hex and its octal.
        assertEquals("4609434218613702656 1.5 3ff8000000000000 377700000000000000000", bitTexts());
        // Bit 0 is drawn as the sign, bit 11 as exponent and bit 12 as mantissa.
        assertEquals(R.drawable.buttonshape_bits_sign, shadowOf(bit(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.buttonshape_bits_exponent, shadowOf(bit(11).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.buttonshape_bits, shadowOf(bit(12).getBackground()).getCreatedFromResId());

        // Flipping the sign bit gives 0xBFF8000000000000, which is -1.5, and its long is
        // -4613937818241073152.
        bit(0).performClick();
        assertEquals("-4613937818241073152 -1.5 bff8000000000000 1377700000000000000000", bitTexts());

        // Back writes the edited value over the number at the cursor.
        back();
        assertEquals("-1.5", text(R.id.ET_F_Expresion));
        assertEquals("-1.5", text(R.id.ET_F_Result_Decimal));
    }

    @Test
    public void bitsTakeTheWholeExponentNumberAtTheCursor() {
        click(R.id.B_F_Two_A, R.id.B_F_Plus_F, R.id.B_F_One_NOT);
        // With 2+1E typed, the number at the cursor is incomplete, so Bits does not leave the
        // calculator.
        longClick(R.id.B_F_Two_A);
        click(R.id.B_F_Bits);
        assertTrue(shown() instanceof com.lanlelia.calculatorbin.ui.Float.FloatFragment);
        // Once -3 completes 1E-3, the Bits screen opens with 0.001. Back then replaces only that
        // number and keeps 2+.
        click(R.id.B_F_Minus_C, R.id.B_F_Three_B, R.id.B_F_Bits);
        assertEquals("0.001", text(R.id.BITS_I_tv_currentNumberBitsDouble));
        back();
        assertEquals("2+0.001", text(R.id.ET_F_Expresion));
    }
}
