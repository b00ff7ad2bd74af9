/*
 * Checks the expression rules of the two calculators directly, without the UI: Calculator2 for
 * 64-bit integers in a chosen radix, and Calculator for doubles. Each helper builds a fresh
 * calculator, tokenizes the text into its tokens field, then evaluates those tokens. The integer
 * radix is shared static state, so it is reset after every test.
 */
package app.bits;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class CalculatorRulesTest {

    /**
     * Sets the radix before tokenizing, because digits are read in it. The result comes back as
     * text in that radix, or as an error message.
     */
    private static String integer(int base, String expression) {
        Calculator2 calculator = new Calculator2();
        calculator.setBase(base);
        calculator.tokenize(expression);
        return Calculator2.evaluate(calculator.tokens);
    }

    /**
     * toPostfix returns the result as the decimal text of the double's 64-bit pattern, not as the
     * double itself.
     */
    private static String floating(String expression) {
        Calculator calculator = new Calculator();
        calculator.tokenize(expression);
        return Calculator.toPostfix(calculator.tokens);
    }

    /**
     * Turns that pattern back into a double. For 3.0 the text is 4613937818241073152, which is
     * 0x4008000000000000.
     */
    private static double value(String expression) {
        return Double.longBitsToDouble(Long.parseLong(floating(expression)));
    }

    /**
     * Calculator2.base is static, so a test that left it at 16 or 2 would change the radix that
     * every later test starts with.
     */
    @After
    public void decimal() {
        Calculator2.base = 10;
    }

    @Test
    public void integerPrecedenceAssociativityAndUnaryMinus() {
        // 1+2×3 gives 7, so × binds tighter than +. 8-3-2 gives 3, so minus groups from the left.
        assertEquals("7", integer(10, "1+2×3"));
        assertEquals("3", integer(10, "8-3-2"));
        assertEquals("14", integer(10, "2×(3+4)"));
        assertEquals("-2", integer(10, "-5+3"));
        // A minus right after an operator is a sign, even past a space: 2×-3 is -6.
        assertEquals("-6", integer(10, "2×-3"));
        assertEquals("-6", integer(10, "2× -3"));
        assertEquals("3", integer(10, "(1) +2"));
        // Division truncates (7÷2 is 3), and % is the remainder (50 mod 20 is 10).
        assertEquals("3", integer(10, "7÷2"));
        assertEquals("10", integer(10, "50%20"));
    }

    @Test
    public void integerBitwiseShiftAndRotate() {
        // With 12 = 1100 and 10 = 1010, AND gives 1000 = 8, OR gives 1110 = 14 and XOR gives 0110
        // = 6. The negated forms are their complements: ~8 = -9, ~14 = -15, ~6 = -7.
        assertEquals("8", integer(10, "12∧10"));
        assertEquals("14", integer(10, "12∨10"));
        assertEquals("6", integer(10, "12⊻10"));
        assertEquals("-9", integer(10, "12⊼10"));
        assertEquals("-15", integer(10, "12⊽10"));
        assertEquals("-7", integer(10, "12≡10"));
        assertEquals("-1", integer(10, "¬0"));
        // ≫ fills with zeros, so -1 becomes Long.MAX_VALUE. ⋙ keeps the sign, so -8 becomes -4.
        assertEquals("9223372036854775807", integer(10, "-1≫1"));
        assertEquals("-4", integer(10, "-8⋙1"));
        // 1rol1 gives 2. In 2×(1ror1) the low bit moves to the top, giving 0x8000000000000000, and
        // doubling that wraps to 0.
        assertEquals("2", integer(10, "1rol1"));
        assertEquals("4", integer(10, "(8⋙1)"));
        assertEquals("0", integer(10, "2×(1ror1)"));
    }

    @Test
    public void integerRadixParsingAndSixtyFourBitWrap() {
        // Operands and results are both in the set radix. ff+1 is 256, printed as 100. Binary
        // 101+1 is 110. Octal 17×2 is 15×2 = 30, printed as 36.
        assertEquals("100", integer(16, "ff+1"));
        assertEquals("110", integer(2, "101+1"));
        assertEquals("36", integer(8, "17×2"));
        // Results wrap at 64 bits. In hex a negative result prints as its unsigned pattern, while
        // in decimal it keeps its sign.
        assertEquals("ffffffffffffffff", integer(16, "0-1"));
        assertEquals("-9223372036854775808", integer(10, "9223372036854775807+1"));
        assertEquals("8000000000000000", integer(16, "7fffffffffffffff+1"));
    }

    @Test
    public void integerErrors() {
        assertEquals("Invalid Expression", integer(10, "5+"));
        assertEquals("Invalid Expression", integer(10, "(1+2"));
        assertEquals("Number error", integer(10, "1÷0"));
        // Input must fit a signed long even in hex. So 8000000000000000 is refused as input,
        // although the same pattern prints as a result.
        assertEquals("Number error", integer(10, "9223372036854775808"));
        assertEquals("Number error", integer(16, "8000000000000000"));
        // A point, a digit outside the radix and a rotation count of 2^32 each give Number error.
        assertEquals("Number error", integer(10, "1.5"));
        assertEquals("Number error", integer(2, "12"));
        assertEquals("Number error", integer(10, "1ror4294967296"));
        // An empty expression yields a single space, not an error message.
        assertEquals(" ", integer(10, ""));
    }

    @Test
    public void integerBaseIsOnlyOneOfTheFour() {
        // The radix is shared across instances, and a base other than the four is ignored. After
        // setting 16 and then 3, a third calculator still reports 16.
        new Calculator2().setBase(16);
        new Calculator2().setBase(3);
        assertEquals(16, new Calculator2().getBase());
    }

    @Test
    public void floatingPrecedenceUnaryMinusAndExponents() {
        assertEquals(7.0, value("1+2×3"), 0);
        assertEquals(3.0, value("8-3-2"), 0);
        assertEquals(9.0, value("(1+2)×3"), 0);
        assertEquals(-6.0, value("-2×3"), 0);
        assertEquals(-6.0, value("2×-3"), 0);
        assertEquals(-6.0, value("2× -3"), 0);
        assertEquals(3.0, value("1+ (2)"), 0);
        assertEquals(10.0, value("50%20"), 0);
        // Exponent notation is read as one number: 2E-3 is 0.002, and 1.5E2+1 is 151.
        assertEquals(0.002, value("2E-3"), 0);
        assertEquals(151.0, value("1.5E2+1"), 0);
        assertEquals(0.5, value("1÷2"), 0);
    }

    @Test
    public void floatingTokensKeepExponentsWhole() {
        // tokenize returns the token list as text. The minus inside 2E-3 and a leading -2 stay
        // inside their numbers, while 2-3 splits into three tokens.
        assertEquals("[2E-3, +, 1]", new Calculator().tokenize("2E-3+1"));
        assertEquals("[2, -, 3]", new Calculator().tokenize("2-3"));
        assertEquals("[-2, ×, ror, 3]", new Calculator().tokenize("-2×ror3"));
        assertEquals(" ", new Calculator().tokenize(""));
    }

    @Test
    public void floatingBitwiseWorksOnTheBitPattern() {
        // Bitwise operators act on raw IEEE patterns. ¬0 flips the all-zero pattern of 0.0 to -1,
        // and 1∧3 ANDs the patterns of 1.0 and 3.0.
        assertEquals("-1", floating("¬0"));
        assertEquals(Long.toString(Double.doubleToLongBits(1.0) & Double.doubleToLongBits(3.0)), floating("1∧3"));
        assertEquals(Long.toString(Double.doubleToLongBits(1.0) << 1), floating("1≪1"));
    }

    @Test
    public void floatingErrors() {
        assertEquals("Invalid Expression", floating("("));
        assertEquals("Invalid Expression", floating("1+"));
        // A second point makes 1.2.3 a Number error. A missing operand or bracket gives Invalid
        // Expression instead.
        assertEquals("Number error", floating("1.2.3"));
        assertEquals(" ", floating(""));
    }
}
