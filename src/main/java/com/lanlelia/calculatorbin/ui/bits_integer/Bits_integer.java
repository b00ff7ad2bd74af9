/*
 * Shows the 64-bit two's-complement pattern of the integer selected in the integer calculator as a
 * grid, with decimal, hex, octal and raw-bits-as-double readings, and writes the edited value back
 * into the calculator expression when the view is torn down. onCreateView reads the selected token
 * through the static IntegerFragment.callback and builds a padded 64-character bit string for
 * BitsIntegerAdapter. It fills the TextViews, each of which copies its text to the clipboard on
 * tap. The static bitListener then flips one bit per call and keeps bitString as the only record
 * of the value. onDestroyView parses bitString back into a signed decimal, splices it over
 * tokenStart..tokenEnd and clears bitListener.
 */
package com.lanlelia.calculatorbin.ui.bits_integer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.bits.BitsIntegerAdapter;
import app.bits.ui.integerbits.BitsIntegerViewModel;
import app.util.ParcelStringUtils;

import com.lanlelia.calculatorbin.R;
import com.lanlelia.calculatorbin.ui.Integer.IntegerFragment;
import com.lanlelia.calculatorbin.ui.Integer.IntegerFragment.IntegerFragmentRefImpl;

import java.math.BigInteger;

public class Bits_integer extends Fragment {

    public TextView intText, doubleText, hexText, octText;
    public GridView bitsGrid;
    public static BitChangeListener bitListener;

    /**
     * Sole state for the current value: it holds 64 padded characters only while the adapter is
     * built, then unpadded Long.toBinaryString output that is always reparsed as an unsigned
     * base-2 BigInteger.
     */
    public String bitString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitsIntegerViewModel viewModel = new ViewModelProvider(this).get(BitsIntegerViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bits, container, false);

        intText = view.findViewById(R.id.BITS_I_tv_currentNumberBitsInt);
        doubleText = view.findViewById(R.id.BITS_I_tv_currentNumberBitsDouble);
        hexText = view.findViewById(R.id.BITS_I_tv_currentNumberBits_hex);
        octText = view.findViewById(R.id.BITS_I_tv_currentNumberBits_oct);

        intText.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData clip = ClipData.newPlainText("Copied Text", intText.getText().toString());

                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(getContext(), "Number copied", Toast.LENGTH_SHORT).show();
                }
            });
        doubleText.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData clip = ClipData.newPlainText("Copied Text", doubleText.getText().toString());

                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(getContext(), "Number copied", Toast.LENGTH_SHORT).show();
                }
            });
        hexText.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData clip = ClipData.newPlainText("Copied Text", hexText.getText().toString());

                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(getContext(), "Number copied", Toast.LENGTH_SHORT).show();
                }
            });
        octText.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData clip = ClipData.newPlainText("Copied Text", octText.getText().toString());

                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(getContext(), "Number copied", Toast.LENGTH_SHORT).show();
                }
            });

        bitsGrid = view.findViewById(R.id.BITS_I_gv_bits);

        bitString = "";

        // The digit count comes from the token's BigInteger truncated to a long. A negative token
        // has 64 binary digits and gets no padding; "10" gives "1010", so 60 zeros are added.
        int bitsLength = Long.toBinaryString(new BigInteger(((IntegerFragmentRefImpl)IntegerFragment.callback).fragment.selectedToken).longValue()).length();

        // Pad the binary form with leading zeros up to 64 bits
        for (int i = 0; i < (64 - bitsLength); i++) {

            bitString = ParcelStringUtils.appendTwo(new StringBuilder(), bitString, "0");
        }

        // Long.parseLong throws NumberFormatException for a token that is not a decimal long, so
        // the token must fit in a long for this view to open.
        bitString += Long.toBinaryString(Long.parseLong(((IntegerFragmentRefImpl)IntegerFragment.callback).fragment.selectedToken));
        bitsGrid.setAdapter(new BitsIntegerAdapter(getContext(), bitString));

        // Parsing the 64 characters gives a non-negative BigInteger up to 2^64 - 1; longValue()
        // restores the signed long. Example: token "-1" gives 64 ones, then 2^64 - 1, then -1.
        BigInteger bigInt = new BigInteger(bitString, 2);
        // From here on bitString has no leading zeros; the adapter has already received the padded
        // copy.
        bitString = Long.toBinaryString(bigInt.longValue());
        intText.setText(Long.toString(bigInt.longValue(), 10));
        // Long.toString with a radix prints a minus sign instead of the two's-complement bits, so
        // -1 reads as -1 in decimal, hex and octal alike.
        hexText.setText(Long.toString(bigInt.longValue(), 16));
        octText.setText(Long.toString(bigInt.longValue(), 8));
        doubleText.setText(Double.toString(Double.longBitsToDouble(bigInt.longValue())));

        bitListener = new BitChangeListener() {
            @Override public void onBitChanged(int position, int newValue) {

                // Grid position 0 is the most significant bit
                BigInteger bigInt = new BigInteger(bitString, 2);
                BigInteger result;
                if (newValue == 1) {
                    // Bit 63 - position maps grid index 0 to the sign bit. Setting it on 10 gives
                    // a BigInteger of 2^63 + 10, whose longValue() is Long.MIN_VALUE + 10.
                    result = bigInt.setBit(63 - position);
                }
                else {
                    result = bigInt.clearBit(63 -position);
                }
                bitString = Long.toBinaryString(result.longValue());

                // Every non-zero value's binary string starts with '1', so the else branch runs
                // only when all bits are cleared; it then prints 0 in each radix and 0.0 as the
                // double.
                if(bitString.charAt(0) == '1') {
                    intText.setText(Long.toString(result.longValue(), 10));
                    hexText.setText(Long.toString(result.longValue(), 16));
                    octText.setText(Long.toString(result.longValue(), 8));
                    doubleText.setText(Double.toString(Double.longBitsToDouble(result.longValue())));
                } else {
                    intText.setText(new BigInteger(bitString, 2).toString(10));
                    hexText.setText(new BigInteger(bitString, 2).toString(16));
                    octText.setText(new BigInteger(bitString, 2).toString(8));
                    doubleText.setText(Double.toString(Double.longBitsToDouble(new BigInteger(bitString, 2).longValue())));
                }
            }
        };

        return view;
    }

    @Override
    public void onDestroyView() {
        // Replace the selected part of the calculator input with the edited value
        IntegerFragmentRefImpl ref = (IntegerFragmentRefImpl) IntegerFragment.callback;
        StringBuilder builder = new StringBuilder(ref.fragment.expression.getText().toString());
        IntegerFragment fragment = ref.fragment;
        // delete throws StringIndexOutOfBoundsException unless 0 <= tokenStart <= tokenEnd and
        // tokenStart is at most the text length; a tokenEnd past the end is clamped.
        builder.delete(fragment.tokenStart, fragment.tokenEnd);
        // The value comes from bitString alone, so it reflects the last bit change. longValue()
        // turns a pattern with bit 63 set back into a negative number, so 64 ones become -1.
        long value = new BigInteger(bitString, 2).longValue();
        builder.insert(fragment.tokenStart, Long.toString(value, 10));
        fragment.expression.setText(builder.toString());
        EditText text = fragment.expression;
        int selectionStart = text.getSelectionStart();
        // The caret offset is the rebuilt text's length plus the selection start reported after
        // setText.
        text.setSelection(builder.length() + selectionStart);
        // The static listener is let go with the view it writes to.
        bitListener = null;
        super.onDestroyView();
    }

    /**
     * position is the grid index counted from the most significant bit; newBit 1 sets that bit and
     * any other value clears it.
     */
    public interface BitChangeListener {

        void onBitChanged(int position, int newBit);
    }
}
