/*
 * Adds nothing to CalcViewModel. AppTest expects the Bits screen opened from the integer
 * calculator to hold one.
 */
package app.bits.ui.integerbits;

import app.bits.CalcViewModel;

public class BitsIntegerViewModel extends CalcViewModel {

}
