/*
 * Backs a grid of 64 toggle buttons showing a bit string for an integer, with position 0 styled as
 * the sign bit and all others alike. getView creates or recycles a centred Button, then sets its
 * text from the string, its text colour from the saved "theme" preference, and a click listener.
 * Clicking flips the shown digit and reports the position and new value to the static
 * Bits_integer.bitListener, leaving the bits field unchanged.
 */
package app.bits;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import androidx.preference.PreferenceManager;

import com.lanlelia.calculatorbin.R;
import com.lanlelia.calculatorbin.ui.bits_integer.Bits_integer;

public class BitsIntegerAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * Must hold at least 64 characters, since getView reads charAt(position) for 0 to 63. Any
     * character but '0' is shown as 1.
     */
    public String bits;
    public class IntegerBitToggleListener implements View.OnClickListener {
        public final int position;

        public IntegerBitToggleListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View buttonView){
            Button b = (Button)buttonView;
            if(b.getText().equals("0")){
                b.setText("1");
                Bits_integer.bitListener.onBitChanged(this.position,1);
            }else{
                b.setText("0");
                Bits_integer.bitListener.onBitChanged(this.position,0);
            }
        }
    }

    public BitsIntegerAdapter(Context c,String bits) {
        mContext = c;
        this.bits = bits;
    }

    @Override
    public int getCount() {
        return 64;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Button btn;
        if (convertView == null) {
            btn = new Button(mContext, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            btn.setLayoutParams(params);
            btn.setGravity(Gravity.CENTER);
            btn.setPadding(1, 1, 1, 1);

        } else {
            btn = (Button) convertView;
        }
        String s;
        if(bits.charAt(position)=='0'){
            s = "0";
        }else{
            s = "1";
        }
        btn.setText(s);
        // This default background is replaced only for position 0. It is set on every call so that
        // a recycled button that last held the sign slot loses its sign styling.
        btn.setBackgroundResource(R.drawable.buttonshape_bits);

        // Read on each bind. It gives white text for "dark" and black for any other value or when
        // unset.
        String theme = PreferenceManager.getDefaultSharedPreferences(mContext).getString("theme", "");

        if(position == 0){
            btn.setBackgroundResource(R.drawable.buttonshape_bits_sign);
            btn.setTextColor(mContext.getResources().getColor(android.R.color.white));
        }else{
            if(theme.equals("dark"))
                btn.setTextColor(mContext.getResources().getColor(android.R.color.white));
            else
                btn.setTextColor(mContext.getResources().getColor(android.R.color.black));
        }

        btn.setTextSize(22);
        btn.setOnClickListener(new IntegerBitToggleListener(position));

        btn.setId(position);
        return btn;
    }
}
