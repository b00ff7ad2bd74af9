package b.v;

import android.util.Log;

/**
 * Stand-in for a shrunken internal class of an ad SDK that can't be had; only the members that
 * app.util.ParcelStringUtils calls.
 */
public class v {

    /** Refuses a null value with the given message. */
    public static void a(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /** Logs the message and the throwable. */
    public static void c(String message, Throwable t) {
        Log.e("v", message, t);
    }
}
