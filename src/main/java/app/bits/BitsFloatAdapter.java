/*
 * Backs a grid of 64 toggle buttons, one per character of a bit string, laid out as an IEEE 754
 * double: position 0 is the sign, 1 to 11 the exponent and 12 to 63 the mantissa. getView builds
 * or reuses a Button, then sets its text from the string and its styling from the position and the
 * saved theme, and attaches a listener. A click flips the button's text and reports the position
 * and new value through the static Bits_float.bitListener, which must be set before any click.
 */
package app.bits;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import androidx.preference.PreferenceManager;

import com.lanlelia.calculatorbin.R;
import com.lanlelia.calculatorbin.ui.bits_float.Bits_float;

public class BitsFloatAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * Read by getView with charAt for positions 0 to 63, so it needs at least 64 characters, and
     * any character other than '0' shows as 1. Clicks do not change it.
     */
    public String bits;
    public class BitToggleListener implements View.OnClickListener {
        public final int position;

        public BitToggleListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View buttonView){
            Button b = (Button)buttonView;
            // The button's current text decides the new value, not the bits field, so repeated
            // clicks alternate 0, 1, 0.
            if(b.getText().equals("0")){
                b.setText("1");
                Bits_float.bitListener.onBitChanged(this.position,1);
            }else{
                b.setText("0");
                Bits_float.bitListener.onBitChanged(this.position,0);
            }
        }
    }

    public BitsFloatAdapter(Context c,String bits) {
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
        // Layout params and padding are set only on new buttons, and a recycled one keeps them.
        if (convertView == null) {
            btn = new Button(mContext, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            btn.setLayoutParams(params);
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
        btn.setBackgroundResource(R.drawable.buttonshape_bits);
        int color;
        String theme = PreferenceManager.getDefaultSharedPreferences(mContext).getString("theme", "");

        if(position == 0){

            //sign
            btn.setBackgroundResource(R.drawable.buttonshape_bits_sign);
            color = mContext.getResources().getColor(android.R.color.white);
        }else if(position > 0 && position < 12){
            //exponent
            btn.setBackgroundResource(R.drawable.buttonshape_bits_exponent);
            color = mContext.getResources().getColor(android.R.color.white);
        }else{
            btn.setBackgroundResource(R.drawable.buttonshape_bits);
            //Mantissa
            if(theme.equals("dark"))
                color = mContext.getResources().getColor(android.R.color.white);
            else
                color = mContext.getResources().getColor(android.R.color.black);
        }
        btn.setTextColor(color);
        btn.setTextSize(22);
        btn.setOnClickListener(new BitToggleListener(position));

        btn.setId(position);

        return btn;
    }
}
