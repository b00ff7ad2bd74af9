/*
 * An Android ViewModel subclass that declares no fields or methods of its own.
 */
package app.bits;

import androidx.lifecycle.ViewModel;

public class CalcViewModel extends ViewModel {

}
