/*
 * Shows the 64 raw bits of the double selected in the float calculator as a grid, with their
 * signed decimal, double, hex and octal readings, and writes the edited value back into the
 * calculator input when the view is torn down. onCreateView reads the selected text through the
 * static FloatFragment.listener and builds a 64-character bit string for BitsFloatAdapter. It
 * fills the four TextViews, each of which copies its text to the clipboard on tap. The static
 * bitListener it installs flips one bit per call, keeps bitString and bitValue in step and
 * refreshes the four readings. onDestroyView splices the double for bitValue over the
 * tokenStart..tokenEnd range and clears bitListener, so it relies on onCreateView having set
 * bitValue first.
 */
package com.lanlelia.calculatorbin.ui.bits_float;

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

import app.bits.BitsFloatAdapter;
import app.bits.ui.floatbits.BitsFloatViewModel;
import app.util.ParcelStringUtils;

import com.lanlelia.calculatorbin.R;
import com.lanlelia.calculatorbin.ui.Float.FloatFragment;
import com.lanlelia.calculatorbin.ui.Float.FloatFragment.FloatFragmentRefImpl;

import java.math.BigInteger;

public class Bits_float extends Fragment {

    public TextView intText, doubleText, hexText, octText;
    public GridView bitsGrid;
    /**
     * This class assigns it in onCreateView and nulls it in onDestroyView; being static, it can be
     * reached without a reference to the fragment.
     */
    public static BitChangeListener bitListener;

    /**
     * Starts as a 64-character zero-padded string; after a bit change it holds Long.toBinaryString
     * output without leading zeros, which does no harm because it is only reparsed as an unsigned
     * base-2 BigInteger and bits are addressed by index.
     */
    public String bitString;
    /**
     * Holds the current bits as a signed long value; onDestroyView reads it back to rewrite the calculator
     * input.
     */
    public BigInteger bitValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitsFloatViewModel viewModel = new ViewModelProvider(this).get(BitsFloatViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bits, container, false);

        intText = view.findViewById(R.id.BITS_I_tv_currentNumberBitsInt);
        doubleText = view.findViewById(R.id.BITS_I_tv_currentNumberBitsDouble);
        hexText = view.findViewById(R.id.BITS_I_tv_currentNumberBits_hex);
        octText = view.findViewById(R.id.BITS_I_tv_currentNumberBits_oct);

        // Each of the four readings copies its current text as plain text to the system clipboard
        // on tap and confirms with a short toast.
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

        // Double(String) parses selectedText and throws NumberFormatException on non-numeric text;
        // the raw bits keep any NaN pattern as it is. Example: "1.0" gives 0x3FF0000000000000,
        // that is 4607182418800017408.
        bitValue = new BigInteger(Long.toString(Double.doubleToRawLongBits(new Double(((FloatFragmentRefImpl)FloatFragment.listener).fragment.selectedText))));

        // Pad the binary form with leading zeros up to 64 bits
        for (int i = 0; i < (64 - Long.toBinaryString(bitValue.longValue()).length()); i++) {

            // The bound is recomputed on each pass, but bitValue does not change inside the loop.
            // For 1.0, whose binary form has 62 digits, exactly two zeros are added; a negative
            // value already has 64 digits and gets none.
            bitString = ParcelStringUtils.appendTwo(new StringBuilder(), bitString, "0");
        }

        bitString += Long.toBinaryString(bitValue.longValue());
        // The adapter gets the padded string, so its character i is bit 63 - i, the same mapping
        // onBitChanged uses.
        bitsGrid.setAdapter(new BitsFloatAdapter(getContext(), bitString));

        doubleText.setText(Double.toString(Double.longBitsToDouble(Long.parseLong(bitValue.toString()))));

        intText.setText(Long.toString(Long.parseLong(bitValue.toString())));

        // toHexString and toOctalString print the two's-complement bits unsigned, so 1.0 shows as
        // 3ff0000000000000 and -1.0 as bff0000000000000.
        hexText.setText(Long.toHexString(Long.parseLong(bitValue.toString())));

        octText.setText(Long.toOctalString(Long.parseLong(bitValue.toString())));

        bitListener = new BitChangeListener() {
            @Override public void onBitChanged(int position, int newValue) {

                // Grid position 0 is the most significant bit
                BigInteger bigInt = new BigInteger(bitString, 2);
                BigInteger result;
                if (newValue == 1) {
                    // setBit on the non-negative BigInteger can give a value above Long.MAX_VALUE;
                    // longValue() keeps the low 64 bits, so bit 63 becomes the sign. Example:
                    // position 0 set on the bits of 1.0 gives 0xBFF0000000000000, shown as -1.0.
                    result = bigInt.setBit(63 - position);
                }
                else {
                    result = bigInt.clearBit(63 - position);
                }
                // As a BigInteger, bitValue may now lie outside the long range; onDestroyView
                // reads only its low 64 bits through longValue().
                bitValue = result;
                bitString = Long.toBinaryString(result.longValue());

                // Long.toBinaryString starts with '1' for every non-zero value, so the else branch
                // runs only when all bits are cleared, and both branches print 0 then.
                if(bitString.charAt(0) == '1') {
                    intText.setText(Long.toString(result.longValue()));
                } else {
                    intText.setText(new BigInteger(bitString, 2).toString(10));
                }

                doubleText.setText(Double.toString(Double.longBitsToDouble(result.longValue())));
                hexText.setText(Long.toHexString(result.longValue()));
                octText.setText(Long.toOctalString(result.longValue()));
            }
        };

        return view;
    }

    /**
     * Deletes the selection range from the input and inserts the edited double's text there.
     * tokenStart and tokenEnd must lie within the input text or StringBuilder throws.
     */
    @Override
    public void onDestroyView() {
        // Replace the selected part of the calculator input with the edited value
        FloatFragmentRefImpl ref = (FloatFragmentRefImpl) FloatFragment.listener;
        StringBuilder builder = new StringBuilder(ref.fragment.expressionInput.getText().toString());
        FloatFragment fragment = ref.fragment;
        builder.delete(fragment.tokenStart, fragment.tokenEnd);
        // StringBuilder.insert formats the double as String.valueOf would, so the bits of 1.0 are
        // written as "1.0".
        builder.insert(fragment.tokenStart, Double.longBitsToDouble(bitValue.longValue()));
        fragment.expressionInput.setText(builder.toString());
        EditText text = fragment.expressionInput;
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
