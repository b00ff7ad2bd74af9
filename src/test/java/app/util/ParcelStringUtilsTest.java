/*
 * Pins down what the ParcelStringUtils helpers return, running under Robolectric so the Android
 * types they take work on the JVM: Parcel, XmlPullParser, RecyclerView and the log. Each test
 * calls a helper with small inputs. It then compares the result with the exact string, the same
 * object, or the latest log entry.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Xml;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.c.b.a.e.a.mh1;

import com.google.android.gms.dynamic.ObjectWrapper;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ParcelStringUtilsTest {

    @Test
    public void stringHelpersBuildWhatTheirBodiesSay() throws Exception {
        // The result is the string's length plus the number: 3+5 = 8. With null and 2 the result
        // is 6, so a null string counts as four characters.
        assertEquals(8, ParcelStringUtils.sumLength("abc", 5));
        assertEquals(6, ParcelStringUtils.sumLength(null, 2));
        // The leading int argument shows up in no expected text. Only the strings and ints after
        // it are joined, in order.
        assertEquals("x=3", ParcelStringUtils.concatWithInt(16, "x=", 3));
        assertEquals("a1b2", ParcelStringUtils.concatWithInts(0, "a", 1, "b", 2));
        assertEquals("ab", ParcelStringUtils.concatTwo(4, "a", "b"));
        assertEquals("abc", ParcelStringUtils.concatThree(4, "a", "b", "c"));
        // A null middle part is written as the word null, so <, null and > give <null>.
        assertEquals("<null>", ParcelStringUtils.joinFragment("<", null, ">"));
        assertEquals("ab", ParcelStringUtils.concat("a", "b"));
        assertEquals("abc", ParcelStringUtils.joinThree("a", "b", "c"));
        assertEquals("xyz", ParcelStringUtils.appendTwo(new StringBuilder("x"), "y", "z"));
        // newBuilder returns a StringBuilder that is still open for appending. It already holds a
        // to d before e is added.
        assertEquals("abcde", ParcelStringUtils.newBuilder(0, "a", "b", "c", "d").append("e").toString());
        assertEquals("s!", ParcelStringUtils.startBuilder("s").append("!").toString());

        // A real parser, moved onto its first tag, supplies the position text that the expected
        // string is built from.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<a/>"));
        parser.next();
        assertEquals("at " + parser.getPositionDescription() + "!",
                ParcelStringUtils.appendParserPosition(parser, new StringBuilder("at "), "!"));
    }

    @Test
    public void readInterfaceTurnsTheParcelsBinderIntoAWrapper() {
        Object wrapped = new Object();
        // The parcel holds the binder of a wrapped object. Its data position is rewound to 0 so
        // readInterface reads from the start, and unwrapping must give back the very same object.
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(ObjectWrapper.wrap(wrapped).asBinder());
        parcel.setDataPosition(0);
        assertSame(wrapped, ObjectWrapper.unwrap(ParcelStringUtils.readInterface(parcel)));
    }

    @Test
    public void putValidatedRefusesANullBeforePuttingAnything() {
        // Both null checks run before the map is touched. A null id or slot throws
        // NullPointerException with the matching message, and the map stays empty. With both
        // present, the value is stored under the key.
        LinkedHashMap<String, mh1> slots = new LinkedHashMap<>();
        mh1 slot = new mh1();
        try {
            ParcelStringUtils.putValidated(null, "no id", slot, "no slot", slots, "key", slot);
            fail();
        } catch (NullPointerException e) {
            assertEquals("no id", e.getMessage());
        }
        try {
            ParcelStringUtils.putValidated("id", "no id", null, "no slot", slots, "key", slot);
            fail();
        } catch (NullPointerException e) {
            assertEquals("no slot", e.getMessage());
        }
        assertTrue(slots.isEmpty());
        ParcelStringUtils.putValidated("id", "no id", slot, "no slot", slots, "key", slot);
        assertSame(slot, slots.get("key"));
    }

    @Test
    public void logRemoteExceptionLogsAndReturnsARemoteException() {
        // The helper must return a new RemoteException and also write the message and the same
        // cause as the latest log entry that ShadowLog recorded.
        Throwable cause = new IllegalStateException("lost");
        RemoteException exception = ParcelStringUtils.logRemoteException("call failed", cause);
        assertNotNull(exception);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        ShadowLog.LogItem last = logs.get(logs.size() - 1);
        assertEquals("call failed", last.msg);
        assertSame(cause, last.throwable);
    }

    @Test
    public void appendViewStateAppendsTheRecyclerViewsLabel() {
        // The expected text is the builder's start, then the view, its adapter (none is set), its
        // layout manager and its context, in that order.
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context));
        assertEquals("state: " + view + ", adapter:null, layout:" + view.getLayoutManager() + ", context:" + context,
                ParcelStringUtils.appendViewState(view, new StringBuilder("state:")));
    }
}
