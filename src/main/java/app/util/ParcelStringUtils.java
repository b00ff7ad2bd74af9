/*
 * Static helpers, mostly for building strings, plus one that reads a binder interface from a
 * Parcel and one that fills a map after checks. The int capacity arguments only size the
 * StringBuilder up front, and longer results still grow it. Null strings are appended as "null".
 * The helpers that take a StringBuilder return its whole content, including what was there before.
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;

import b.v.v;

import c.c.b.a.e.a.mh1;

import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;

public class ParcelStringUtils {
   /**
    * String.valueOf turns a null text into "null", so it counts as 4. For example, ("abc", 5)
    * gives 8.
    */
   public static int sumLength(String text, int extra){
      return String.valueOf(text).length() + extra;
   }

   /**
    * Hands the message and throwable to v.c and returns a new, empty RemoteException for the
    * caller to throw.
    */
   public static RemoteException logRemoteException(String message, Throwable throwable){
      v.c(message, throwable);
      return new RemoteException();
   }

   /**
    * Recycles the parcel after reading its strong binder, so the caller must not use or recycle it
    * again.
    */
   public static  IObjectWrapper readInterface(Parcel parcel){
      IObjectWrapper result = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
      parcel.recycle();
      return result;
   }

   public static  String concatWithInt(int capacity, String str1, int int1){
      return new StringBuilder(capacity).append(str1).append(int1).toString();
   }

   public static  String concatWithInts(int capacity, String str1, int int1, String str2, int int2){
      return new StringBuilder(capacity).append(str1).append(int1).append(str2).append(int2).toString();
   }

   public static  String concatTwo(int capacity, String str1, String str2){
      return new StringBuilder(capacity).append(str1).append(str2).toString();
   }

   public static  String concatThree(int capacity, String str1, String str2, String str3){
      return new StringBuilder(capacity).append(str1).append(str2).append(str3).toString();
   }

   public static String appendViewState(RecyclerView recyclerView, StringBuilder builder){
      // Appends after any existing content. Each object is printed through string concatenation,
      // so a null adapter or layout manager shows as "null".
      builder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
      return builder.toString();
   }

   public static String joinFragment(String str1, Fragment fragment, String str2){
      return str1 + fragment + str2;
   }

   public static String concat(String str1, String str2){
      return str1 + str2;
   }

   public static String joinThree(String str1, String str2, String str3){
      return str1 + str2 + str3;
   }

   public static String appendTwo(StringBuilder builder, String str1, String str2){
      builder.append(str1);
      builder.append(str2);
      return builder.toString();
   }

   public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String str){
      builder.append(parser.getPositionDescription());
      builder.append(str);
      return builder.toString();
   }

   /**
    * Returns the builder rather than a string so callers can keep appending.
    */
   public static StringBuilder newBuilder(int capacity, String str1, String str2, String str3, String str4){
     return new StringBuilder(capacity).append(str1).append(str2).append(str3).append(str4);
   }

    public static StringBuilder startBuilder(String str){
        return new StringBuilder().append(str);
    }

    /**
     * Both v.a calls run before the put, so if either throws, the map is left as it was. The entry
     * stored maps key to value, and a repeated key replaces its value but keeps its first
     * insertion position.
     */
    public static void putValidated(String value1, String message1, mh1 value2, String message2, LinkedHashMap map, String key, mh1 value){
        v.a(value1, message1);
        v.a(value2, message2);
        map.put(key, value);
    }
}
