/*
 * Adds nothing to CalcViewModel. AppTest expects the integer calculator, the start screen, to hold
 * one.
 */
package app.bits.calc.ui.integer;

import app.bits.CalcViewModel;

public class IntegerViewModel extends CalcViewModel {

}
