/*
 * Adds nothing to CalcViewModel. AppTest expects the Tools screen reached from the action bar menu
 * to hold one.
 */
package app.core.base.ui.tools;

import app.bits.CalcViewModel;

public class ToolsViewModel extends CalcViewModel {

}
