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
    * String.valueOf turns a null str1 into "null", so it counts as 4. For example, ("abc", 5)
    * gives 8.
    */
   public static int sumLength(String str1, int str2){
      return String.valueOf(str1).length() + str2;
   }

   public static RemoteException logRemoteException(String str1, Throwable str2){
      v.c(str1, str2);
      return new RemoteException();
   }

   /**
    * The parcel is recycled right after the binder is read, so callers must not touch it after
    * this returns.
    */
   public static  IObjectWrapper readInterface(Parcel parcel1){
      IObjectWrapper result = IObjectWrapper.Stub.asInterface(parcel1.readStrongBinder());
      parcel1.recycle();
      return result;
   }

   public static  String concatWithInt(int str1, String str2, int str3){
      // The leading int is only the builder's initial capacity and never appears in the text. For
      // example, (16, "x=", 3) gives "x=3".
      return new StringBuilder(str1).append(str2).append(str3).toString();
   }

   public static  String concatWithInts(int str1, String str2, int str3, String str4, int str5){
      return new StringBuilder(str1).append(str2).append(str3).append(str4).append(str5).toString();
   }

   public static  String concatTwo(int str1, String str2, String str3){
      return new StringBuilder(str1).append(str2).append(str3).toString();
   }

   public static  String concatThree(int str1, String str2, String str3, String str4){
      return new StringBuilder(str1).append(str2).append(str3).append(str4).toString();
   }

   public static String appendViewState(RecyclerView paramRecyclerView, StringBuilder str){
      // The result includes whatever the caller had already put in the builder.
      str.append(" " + paramRecyclerView + ", adapter:" + paramRecyclerView.getAdapter() + ", layout:" + paramRecyclerView.getLayoutManager() + ", context:" + paramRecyclerView.getContext());
      return str.toString();
   }

   public static String joinFragment(String str1, Fragment str2, String str3){
      // The fragment is rendered through string concatenation, so a null one appears as "null".
      return str1 + str2 + str3;
   }

   public static String concat(String str1, String str2){
      return str1 + str2;
   }

   public static String joinThree(String str1, String str2, String str3){
      return str1 + str2 + str3;
   }

   public static String appendTwo(StringBuilder paramBuilder, String str1, String str2){
      paramBuilder.append(str1);
      paramBuilder.append(str2);
      return paramBuilder.toString();
   }

   public static String appendParserPosition(XmlPullParser paramParser, StringBuilder paramBuilder, String str){
      paramBuilder.append(paramParser.getPositionDescription());
      paramBuilder.append(str);
      return paramBuilder.toString();
   }

   public static StringBuilder newBuilder(int paramInt, String str1, String str2, String str3, String str4){
     // Returns the builder rather than a string so callers can keep appending.
     return new StringBuilder(paramInt).append(str1).append(str2).append(str3).append(str4);
   }

    public static StringBuilder startBuilder(String str){
        return new StringBuilder().append(str);
    }

    /**
     * The map entry is added only after both v.a calls have returned.
     */
    public static void putValidated(String str1, String str2, mh1 hashCode, String globalProbability, LinkedHashMap adSlots, String entropyWindow, mh1 negentropy){
        v.a(str1, str2);
        v.a(hashCode, globalProbability);
        adSlots.put(entropyWindow, negentropy);
    }
}
