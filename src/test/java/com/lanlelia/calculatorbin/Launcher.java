/*
 * Builds MainActivity under Robolectric, then prints its title and the text of three start-screen
 * views to standard output; it asserts nothing, so it passes whenever startup succeeds.
 */
package com.lanlelia.calculatorbin;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, the way Android starts its launcher activity, and prints
 * what the start screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        // setup() drives the activity through create, start and resume, so the layout is inflated
        // before findViewById is called.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Title:     " + activity.getTitle());
        System.out.println("Radix:     " + ((TextView) activity.findViewById(R.id.TV_Radix)).getText());
        System.out.println("Expression:" + ((TextView) activity.findViewById(R.id.ET_Expresion)).getText());
        System.out.println("Result:    " + ((TextView) activity.findViewById(R.id.ET_Result)).getText());
    }
}
