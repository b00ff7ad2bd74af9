/*
 * Adds nothing to CalcViewModel. AppTest expects the double calculator screen to make one.
 */
package app.bits.calc.ui.floating;

import app.bits.CalcViewModel;

public class FloatViewModel extends CalcViewModel {

}
