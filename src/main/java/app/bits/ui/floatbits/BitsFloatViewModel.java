/*
 * Adds nothing to CalcViewModel. AppTest expects the Bits screen opened from the double calculator
 * to hold one.
 */
package app.bits.ui.floatbits;

import app.bits.CalcViewModel;

public class BitsFloatViewModel extends CalcViewModel {

}
