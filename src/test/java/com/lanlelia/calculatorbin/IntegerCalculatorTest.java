/*
 * UI tests of the integer calculator, the start screen. Every key press re-evaluates the
 * expression and shows a result grouped by digits, and invalid input keeps the last good result in
 * the error colour. The tests also check how the radix key cycles and converts and what long
 * presses type. They cover how the Bits screen reads the number at the cursor, edits its 64 bits
 * and writes it back. Expression and radix must survive leaving the screen and a new start.
 */
package com.lanlelia.calculatorbin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.core.content.ContextCompat;

import com.lanlelia.calculatorbin.ui.bits_integer.Bits_integer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class IntegerCalculatorTest extends AppDriver {

    @Test
    public void everyEditShowsTheGroupedResultAndErrorsKeepTheLastOne() {
        click(R.id.B_One_NOT, R.id.B_Zero_D, R.id.B_Zero_D, R.id.B_Zero_D, R.id.B_Multiply_Point,
                R.id.B_One_NOT, R.id.B_Zero_D, R.id.B_Zero_D, R.id.B_Zero_D);
        assertEquals("1000×1000", text(R.id.ET_Expresion));
        // Decimal results are grouped in threes with spaces, as in 1 000 000.
        assertEquals("1 000 000", text(R.id.ET_Result));

        click(R.id.B_Clear, R.id.B_Seven_NAND);
        // A long press on 4 types ∧, so 7∧12 is 0111 AND 1100 = 0100 = 4.
        longClick(R.id.B_Four_AND);
        click(R.id.B_One_NOT, R.id.B_Two_A);
        assertEquals("7∧12", text(R.id.ET_Expresion));
        assertEquals("4", text(R.id.ET_Result));
        int normal = color(R.id.ET_Result);

        // A trailing + makes the expression invalid. The result still shows 4, but in textError, a
        // colour other than the normal one.
        click(R.id.B_Plus_F);
        assertEquals("4", text(R.id.ET_Result));
        assertEquals(ContextCompat.getColor(activity, R.color.textError), color(R.id.ET_Result));
        assertNotEquals(normal, color(R.id.ET_Result));
    }

    @Test
    public void operatorsBracketsAndWrapping() {
        click(R.id.B_One_NOT, R.id.B_Plus_F, R.id.B_Two_A);
        // The expected text (1+2)≪2 is 3 shifted left by 2, which is 12.
        longClick(R.id.B_RoundRight);
        click(R.id.B_MoveLeft, R.id.B_Two_A);
        assertEquals("(1+2)≪2", text(R.id.ET_Expresion));
        assertEquals("12", text(R.id.ET_Result));

        click(R.id.B_Clear, R.id.B_Six_XOR);
        // A long press on 7 types ⊼, so 6⊼3 is NOT (110 AND 011) = NOT 2 = -3.
        longClick(R.id.B_Seven_NAND);
        click(R.id.B_Three_B);
        assertEquals("-3", text(R.id.ET_Result));

        // 1ror1 moves the low bit to the top, giving Long.MIN_VALUE, grouped with spaces after the
        // sign.
        click(R.id.B_Clear, R.id.B_One_NOT, R.id.B_ROR, R.id.B_One_NOT);
        assertEquals("1ror1", text(R.id.ET_Expresion));
        assertEquals("-9 223 372 036 854 775 808", text(R.id.ET_Result));
    }

    @Test
    public void equalsMovesTheResultIntoTheExpression() {
        // 999×2 = 1998. Equals puts the ungrouped value into the expression and the grouped one
        // into the result.
        click(R.id.B_Nine_XNOR, R.id.B_Nine_XNOR, R.id.B_Nine_XNOR, R.id.B_Multiply_Point, R.id.B_Two_A, R.id.B_Equal);
        assertEquals("1998", text(R.id.ET_Expresion));
        assertEquals("1 998", text(R.id.ET_Result));

        // Equals leaves an invalid expression in place, and the result turns to the error colour.
        click(R.id.B_Plus_F, R.id.B_Equal);
        assertEquals("1998+", text(R.id.ET_Expresion));
        assertEquals(ContextCompat.getColor(activity, R.color.textError), color(R.id.ET_Result));
    }

    @Test
    public void radixConvertsTheExpressionAndTheLabel() {
        // One radix press from decimal goes to hex and converts the typed 255 to ff. Operands
        // typed next are hex, so ff+1 shows 100.
        click(R.id.B_Two_A, R.id.B_Five_OR, R.id.B_Five_OR, R.id.B_Radix);
        assertEquals("ff", text(R.id.ET_Expresion));
        assertEquals(" Hexademical 64bit Integer", text(R.id.TV_Radix));
        click(R.id.B_Plus_F, R.id.B_One_NOT);
        assertEquals("100", text(R.id.ET_Result));
    }

    @Test
    public void digitsAreGatedByTheRadix() {
        // Long-pressing 2 types a, which only hex accepts. In decimal nothing is added.
        longClick(R.id.B_Two_A);
        assertEquals("", text(R.id.ET_Expresion));
        click(R.id.B_Radix);
        longClick(R.id.B_Two_A);
        assertEquals("a", text(R.id.ET_Expresion));
        // The radix cycles decimal, hex, binary, octal, then decimal again. In binary, a becomes
        // 1010, the 2 key is ignored and 1 is appended: 10101 = 21, padded to a byte as 0001 0101.
        // In octal 21 is 25; the 8 key is ignored and 7 gives 257, which is 175.
        click(R.id.B_Radix, R.id.B_Two_A, R.id.B_One_NOT);
        assertEquals(" Binary 64bit Integer", text(R.id.TV_Radix));
        assertEquals("10101", text(R.id.ET_Expresion));
        assertEquals("0001 0101", text(R.id.ET_Result));
        click(R.id.B_Radix, R.id.B_Eight_NOR, R.id.B_Seven_NAND);
        assertEquals(" Octodemical 64bit Integer", text(R.id.TV_Radix));
        assertEquals("257", text(R.id.ET_Expresion));
        click(R.id.B_Radix);
        assertEquals(" Decimal 64bit Integer", text(R.id.TV_Radix));
        assertEquals("175", text(R.id.ET_Expresion));
    }

    @Test
    public void backspaceAndClearEditTheExpression() {
        // Backspace removes the last character and the result follows. On an empty expression it
        // does nothing.
        click(R.id.B_One_NOT, R.id.B_Two_A, R.id.B_Three_B, R.id.B_Backspace);
        assertEquals("12", text(R.id.ET_Expresion));
        assertEquals("12", text(R.id.ET_Result));
        click(R.id.B_Clear);
        assertEquals("", text(R.id.ET_Expresion));
        assertEquals("", text(R.id.ET_Result));
        click(R.id.B_Backspace);
        assertEquals("", text(R.id.ET_Expresion));
    }

    @Test
    public void tappingTheResultCopiesIt() {
        click(R.id.B_Five_OR, R.id.B_Zero_D, R.id.B_Zero_D, R.id.B_Zero_D, R.id.ET_Result);
        // The copied text is the grouped result exactly as shown.
        assertEquals("5 000", copied());
        assertEquals("Number copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expressionAndRadixSurviveLeavingAndANewStart() {
        click(R.id.B_Two_A, R.id.B_Five_OR, R.id.B_Five_OR, R.id.B_Radix);
        pick(R.id.B_Settings, R.id.nav_double);
        pick(R.id.B_F_Settings, R.id.nav_integer);
        assertEquals("ff", text(R.id.ET_Expresion));

        restart();
        // start() resets the static radix to 10, yet hex is shown again. So the radix comes back
        // together with the expression, not from the static field.
        assertEquals("ff", text(R.id.ET_Expresion));
        assertEquals("ff", text(R.id.ET_Result));
        assertEquals(" Hexademical 64bit Integer", text(R.id.TV_Radix));
    }

    @Test
    public void bitsNeedDecimalModeAndALong() {
        // In hex the Bits key only shows a toast and stays on the calculator.
        click(R.id.B_Radix, R.id.B_Bits);
        assertEquals("Set decimal mode", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof com.lanlelia.calculatorbin.ui.Integer.IntegerFragment);

        // Three more radix presses go from hex to binary to octal to decimal. Twenty 9s exceed the
        // largest long, 9223372036854775807, so Bits again stays put.
        click(R.id.B_Radix, R.id.B_Radix, R.id.B_Radix, R.id.B_Clear);
        for (int i = 0; i < 20; i++) {
            click(R.id.B_Nine_XNOR);
        }
        click(R.id.B_Bits);
        assertTrue(shown() instanceof com.lanlelia.calculatorbin.ui.Integer.IntegerFragment);
    }

    @Test
    public void bitsEditTheNumberAtTheCursorAndBackWritesItBack() {
        click(R.id.B_One_NOT, R.id.B_Plus_F, R.id.B_Five_OR, R.id.B_Bits);
        assertTrue(shown() instanceof Bits_integer);
        // The grid has 64 buttons, with position 0 the top bit. 5 = 101 sets positions 61 and 63.
        assertEquals(64, ((android.widget.GridView) activity.findViewById(R.id.BITS_I_gv_bits)).getAdapter().getCount());
        assertEquals("0", bit(0).getText().toString());
        assertEquals("1", bit(61).getText().toString());
        // The four texts are the long, the same bits read as a double (a tiny subnormal), then hex
        // and octal.
        assertEquals("5 2.5E-323 5 5", bitTexts());

        bit(0).performClick();
        assertEquals("1", bit(0).getText().toString());
        // Setting the top bit adds Long.MIN_VALUE: 5 - 9223372036854775808 = -9223372036854775803.
        // Hex and octal show this negative value with a sign rather than as the raw pattern.
        assertEquals("-9223372036854775803 -2.5E-323 -7ffffffffffffffb -777777777777777777773", bitTexts());

        back();
        // Back replaces the 5 after 1+ with the new value, and 1 + (-9223372036854775803) =
        // -9223372036854775802.
        assertEquals("1+-9223372036854775803", text(R.id.ET_Expresion));
        assertEquals("-9 223 372 036 854 775 802", text(R.id.ET_Result));
    }

    @Test
    public void bitsWithNoNumberAtTheCursorStartFromZero() {
        // With the cursor after 7+ there is no number, so Bits starts from 0. Setting bit 63, the
        // lowest, gives 1, and Back appends it.
        click(R.id.B_Seven_NAND, R.id.B_Plus_F, R.id.B_Bits);
        assertEquals("0 0.0 0 0", bitTexts());
        bit(63).performClick();
        back();
        assertEquals("7+1", text(R.id.ET_Expresion));
        assertEquals("8", text(R.id.ET_Result));
    }

    @Test
    public void tappingABitTextCopiesIt() {
        // Nine is 11 in octal, and tapping that text copies it.
        click(R.id.B_Nine_XNOR, R.id.B_Bits, R.id.BITS_I_tv_currentNumberBits_oct);
        assertEquals("11", copied());
        assertEquals("Number copied", ShadowToast.getTextOfLatestToast());
    }
}
