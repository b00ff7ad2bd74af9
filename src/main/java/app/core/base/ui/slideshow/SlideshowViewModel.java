/*
 * Sets its one text in the constructor and hands it out only as read-only LiveData. The About
 * screen therefore finds a value already present when it first binds.
 */
package app.core.base.ui.slideshow;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.bits.CalcViewModel;

/**
 * Holds the text of the About screen.
 */
public class SlideshowViewModel extends CalcViewModel {

    private final MutableLiveData<String> text = new MutableLiveData<>();

    public SlideshowViewModel() {
        text.setValue("Calculator for 64-bit integers and doubles: bit views, radix conversion and bitwise operators.");
    }

    public LiveData<String> getText() {
        return text;
    }
}
