/*
 * Runs a floating-point calculator screen: keypad buttons insert symbols at the cursor of
 * expressionInput, and a TextWatcher re-tokenizes the whole expression on each change. The watcher
 * passes the Calculator.toPostfix output to showConversions, which shows the result as a decimal
 * and as its 64-bit pattern in binary, hex and octal. The Equal button swaps the expression for
 * its decimal result, and the Bits button selects the number around the cursor and navigates to
 * another destination. The expression is saved to default SharedPreferences under
 * "ExpressionDouble" in onPause and reloaded at the end of onCreateView. A static listener holds
 * the current fragment instance and is reassigned on every onCreateView.
 */
package com.lanlelia.calculatorbin.ui.Float;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;

import app.bits.Calculator;

import app.bits.calc.ui.floating.FloatViewModel;

import com.lanlelia.calculatorbin.R;
import com.lanlelia.calculatorbin.SettingsActivity;

public class FloatFragment extends Fragment {
    /**
     * One Calculator is shared by every handler: the watcher and Equal tokenize into it, digits 2
     * to 9 and Bits call refresh on it, and its ready flag gates the '.', ror and rol inputs.
     */
    public Calculator calculator = new Calculator();
    /**
     * Static, so it outlives any single view or fragment instance; each onCreateView overwrites it
     * with a wrapper around the newest fragment.
     */
    public static Listener listener;
    /**
     * Stays null until restoreExpression runs, and onPause skips saving while it is null.
     */
    public SharedPreferences prefs;
    //token range of the selected number
    public int tokenStart, tokenEnd;
    /**
     * Holds expression text from tokenStart to tokenEnd, set by the Bits handler before it checks
     * that the text parses as a double, so it is updated even when navigation is skipped.
     */
    public String selectedText;

    /**
     * Rewritten and recoloured only by showConversions; the click listeners copy their shown text,
     * grouping spaces included.
     */
    public TextView decimalResult, binaryResult, hexResult, octalResult;
    /**
     * Receives text only from the on-screen buttons and the restored preference, because the soft
     * keyboard is turned off for it below.
     */
    public EditText expressionInput;

    /**
     * Declares no methods, so it only serves as the type of the static listener field.
     */
    public interface Listener {
    }

    /**
     * Hands the shown fragment to the bits screen.
     */
    public static class FloatFragmentRefImpl implements Listener {
        /**
         * Set once in the constructor; the wrapper holds the fragment object itself.
         */
        public final FloatFragment fragment;

        public FloatFragmentRefImpl(FloatFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Saves on every pause so the expression survives navigation, Settings and process restarts;
     * restoreExpression reads it back under the same key.
     */
    @Override
    public void onPause(){
        super.onPause();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ExpressionDouble", expressionInput.getText().toString());
            // commit writes synchronously, so the value is stored before onPause returns.
            editor.commit();
        }
    }

    /**
     * Call only after expressionInput is bound; the default "" leaves an empty expression on first
     * launch, and the cursor goes to the end of the restored text.
     */
    public void restoreExpression(){
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The TextWatcher is attached before this runs, so setting the restored text also computes
        // and shows its conversions.
        expressionInput.setText(prefs.getString("ExpressionDouble", ""));
        expressionInput.setSelection(expressionInput.getText().length());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        FloatViewModel viewModel = new ViewModelProvider(this)
                .get(FloatViewModel.class);
        
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        final View view = inflater.inflate(R.layout.fragment_float, container, false);
        expressionInput =  view.findViewById(R.id.ET_F_Expresion);
        decimalResult = view.findViewById(R.id.ET_F_Result_Decimal);
        binaryResult =  view.findViewById(R.id.ET_F_Result_Binary);
        hexResult =  view.findViewById(R.id.ET_F_Result_Hex);
        octalResult =  view.findViewById(R.id.ET_F_Result_Oct);



        // Focus and the cursor still work, so taps can place the insertion point while input comes
        // only from the keypad.
        expressionInput.setShowSoftInputOnFocus(false);

        //region Global Click Listeners
        decimalResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each result field copies its own displayed string, so binary, hex and octal
                // copies keep the grouping spaces added by showConversions.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", decimalResult.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "Number copied", Toast.LENGTH_SHORT).show();
            }
        });
        binaryResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", binaryResult.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "Number copied", Toast.LENGTH_SHORT).show();

            }
        });

        hexResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", hexResult.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "Number copied", Toast.LENGTH_SHORT).show();

            }
        });

        octalResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", octalResult.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "Number copied", Toast.LENGTH_SHORT).show();

            }
        });
        //endregion

        //region Buttons Click Listeners
        listener = new FloatFragmentRefImpl(this);
        // Looked up once and captured as final; the popup menu and the Bits handler navigate
        // through it.
        final NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
        view.findViewById(R.id.B_F_Settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(getContext(), v);
                menu.getMenuInflater().inflate(R.menu.main, menu.getMenu());

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items other than these two fall through and still count as handled,
                        // because the method returns true.
                        switch (item.getItemId()) {
                            case R.id.nav_tools:
                                //Open Settings
                                startActivity(new Intent(getActivity(), SettingsActivity.class));
                                break;
                             case R.id.nav_integer:
                                //Open Integer Fragment
                                navController.navigate(R.id.action_nav_double_to_nav_integer);
                                break;
                        }
                        return true;
                    }
                });

                menu.show();
            }
        });
        view.findViewById(R.id.B_F_Zero_D).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each insert button follows one pattern: insert at selectionEnd, reset the text,
                // then put the cursor just after the insert. For "12" with the cursor at 1,
                // pressing 0 gives "102" with the cursor at 2. A selected range is not replaced;
                // the symbol goes after its end.
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "0");
                expressionInput.setText(text);
                // The +1 matches the one-character insert; the ror and rol buttons use +3 for
                // their three letters.
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_One_NOT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "1");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_One_NOT).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "¬");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
                return true;
            }
        });
        view.findViewById(R.id.B_F_Two_A).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Digits 2 through 9 refresh the calculator before inserting; the 0 and 1 buttons
                // do not.
                calculator.refresh();

                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "2");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_Three_B).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculator.refresh();

                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "3");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_Four_AND).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculator.refresh();

                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "4");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_Five_OR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculator.refresh();

                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "5");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_Six_XOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculator.refresh();

                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "6");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_Seven_NAND).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculator.refresh();

                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "7");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_Eight_NOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculator.refresh();

                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "8");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_Nine_XNOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculator.refresh();

                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "9");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        // A long press on the 2 key inserts the exponent letter E, which the Bits scan treats as
        // part of a number.
        view.findViewById(R.id.B_F_Two_A).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "E");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
                return true;
            }
        });
        view.findViewById(R.id.B_F_Multiply_Point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "×");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_Devide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "÷");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_Plus_F).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "+");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_Minus_C).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "-");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        // Long presses on 1 and 4 to 9 insert single logic symbols with the same
        // insert-and-advance pattern as the short presses.
        view.findViewById(R.id.B_F_Four_AND).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "∧");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
                return true;
            }
        });
        view.findViewById(R.id.B_F_Seven_NAND).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "⊼");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
                return true;
            }
        });
        view.findViewById(R.id.B_F_Five_OR).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "∨");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
                return true;
            }
        });
        view.findViewById(R.id.B_F_Six_XOR).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "⊻");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
                return true;
            }
        });
        view.findViewById(R.id.B_F_Eight_NOR).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "⊽");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
                return true;
            }
        });
        view.findViewById(R.id.B_F_Nine_XNOR).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "≡");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
                return true;
            }
        });
        // The shift and rotate keys insert one symbol each; ror and rol below insert three-letter
        // words instead.
        view.findViewById(R.id.B_F_MoveLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "≪");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_MoveRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "≫");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_MoveRight).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "⋙");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
                return true;
            }
        });
        // Despite the RoundRight name, a short press inserts an opening parenthesis, and
        // RoundLeft_E inserts the closing one.
        view.findViewById(R.id.B_F_RoundRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, "(");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_RoundRight).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, ")");
                // The long press wraps everything left of the cursor: ")" goes in at the cursor
                // first, then "(" at index 0, so the first insert position is not shifted by the
                // second. For "1+2" with the cursor at 3, the result is "(1+2)".
                text.insert(0, "(");
                expressionInput.setText(text);
                // +2 accounts for both inserted parentheses, so the cursor stays right after the
                // ")".
                expressionInput.setSelection(selectionEnd + 2);
                return true;
            }
        });
        view.findViewById(R.id.B_F_Multiply_Point).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The decimal point is inserted only while calculator.ready is true; otherwise the
                // long press is consumed and does nothing.
                if(calculator.ready) {
                    final Editable text = expressionInput.getText();
                    final int selectionEnd = expressionInput.getSelectionEnd();
                    text.insert(selectionEnd, ".");
                    expressionInput.setText(text);
                    expressionInput.setSelection(selectionEnd + 1);
                }
                return true;
            }
        });
        view.findViewById(R.id.B_F_ROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ror and rol are inserted only while calculator.ready is true, and the cursor
                // moves past all three letters.
                if(calculator.ready) {
                    final Editable text = expressionInput.getText();
                    final int selectionEnd = expressionInput.getSelectionEnd();
                    text.insert(selectionEnd, "ror");
                    expressionInput.setText(text);
                    expressionInput.setSelection(selectionEnd + 3);
                }
            }
        });
        view.findViewById(R.id.B_F_ROL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(calculator.ready) {
                    final Editable text = expressionInput.getText();
                    final int selectionEnd = expressionInput.getSelectionEnd();
                    text.insert(selectionEnd, "rol");
                    expressionInput.setText(text);
                    expressionInput.setSelection(selectionEnd + 3);
                }
            }
        });
        view.findViewById(R.id.B_F_RoundLeft_E).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Editable text = expressionInput.getText();
                final int selectionEnd = expressionInput.getSelectionEnd();
                text.insert(selectionEnd, ")");
                expressionInput.setText(text);
                expressionInput.setSelection(selectionEnd + 1);
            }
        });
        view.findViewById(R.id.B_F_Equal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tokenize must run first, because toPostfix reads the tokens it leaves in
                // calculator.tokens.
                calculator.tokenize(expressionInput.getText().toString());

                String conversions = Calculator.toPostfix(calculator.tokens);
                showConversions(conversions);
                // An invalid expression or a number error leaves the expression untouched so it can
                // still be edited, and the last conversions keep their error colour.
                if (conversions.equals("Invalid Expression") || conversions.equals("Number error")) return;
                decimalResult.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
                // Spaces are stripped from the decimal text before it becomes the new expression;
                // this setText fires the watcher again, which recomputes the conversions from the
                // new text.
                expressionInput.setText(decimalResult.getText().toString().replace(" ", ""));
                // The cursor goes to the end so further input appends to the result.
                expressionInput.setSelection(expressionInput.getText().length());
            }
        });
        view.findViewById(R.id.B_F_Bits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the number around the cursor in two scans: left to its start, then right
                // to its end.
                calculator.refresh();
                final Editable text = expressionInput.getText();

                // 1.getting token start position in the expression string
                int selectionEnd = expressionInput.getSelectionEnd();
                int intialSelection = selectionEnd;
                // Walks left while the previous char is a digit, '.', or 'E', or is a '-' directly
                // after 'E' (only while the position is still inside the text). For "1+2.5E-3"
                // with the cursor at 8, the walk stops at 2, before the '+'.
                while (selectionEnd - 1 >= 0 && (text.charAt(selectionEnd - 1) >= '0' && text.charAt(selectionEnd - 1) <= '9'
                        || text.charAt(selectionEnd - 1) == '.' || text.charAt(selectionEnd - 1) == 'E')
                        || selectionEnd >= 2 && selectionEnd < text.length() && text.charAt(selectionEnd - 1) == '-'
                        && text.charAt(selectionEnd - 2) == 'E') {
                    selectionEnd--;
                }
                // tokenStart is the first index of the number, or the cursor itself when no number
                // char is to its left.
                tokenStart = selectionEnd;

                // 2.getting token end position in the expression string
                while (selectionEnd <= text.length() - 1 && (text.charAt(selectionEnd) >= '0' && text.charAt(selectionEnd) <= '9'
                        || text.charAt(selectionEnd) == '.' || text.charAt(selectionEnd) == 'E')
                        || selectionEnd < text.length() && selectionEnd > 1
                        && text.charAt(selectionEnd) == '-' && text.charAt(selectionEnd - 1) == 'E') {
                    selectionEnd++;
                }
                // The right scan walks forward over the same chars, including a '-' right after
                // 'E'; in the "1+2.5E-3" example it stops at 8, so the token is "2.5E-3".
                tokenEnd = selectionEnd;

                // 3.If no token selected, make it zero int and select
                if (tokenEnd - tokenStart == 0) {
                    // Reached when no number touches the cursor, for example "2E-" with the cursor
                    // at 3: the '-' is at the end of the text, so the left walk stops and both
                    // bounds stay 3.
                    final int newSelectionEnd = expressionInput.getSelectionEnd();
                    // A "0" is inserted at the cursor so there is a number to select; in the
                    // example the text becomes "2E-0" and the "0" is selected.
                    text.insert(intialSelection, "0");
                    expressionInput.setText(text);
                    tokenStart = newSelectionEnd;
                    tokenEnd = newSelectionEnd + 1;
                    expressionInput.setSelection(tokenEnd);
                    // The cursor is placed first, then the range from tokenStart to tokenEnd is
                    // selected so the chosen number shows highlighted.
                    expressionInput.setSelection(tokenStart, tokenEnd);
                }
                else expressionInput.setSelection(tokenStart, tokenEnd);

                // 4. store the token string and open the bits view
                selectedText = expressionInput.getText().toString().substring(tokenStart, tokenEnd);
                // A token that is no double yet, such as "2E", stays selected and opens nothing.
                try {
                    // Only a successful parse lets the handler go on to navigation; the parsed
                    // value is not kept.
                    Double.parseDouble(selectedText);
                } catch (NumberFormatException e) {
                    return;
                }
                // By this point tokenStart, tokenEnd and selectedText on this instance describe
                // the chosen number, and the static listener refers to this fragment.
                navController.navigate(R.id.action_nav_double_to_bits_double);
            }
        });
        view.findViewById(R.id.B_F_Clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setText, so the watcher runs on the empty expression.
                expressionInput.setText("");
            }
        });
        view.findViewById(R.id.B_F_Backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for an empty string, so an empty expression is left
                // alone.
                if (expressionInput.getText().toString().matches("")) return;

                StringBuilder sb = new StringBuilder();
                int selectionEnd = expressionInput.getSelectionEnd();
                // With the cursor at 0 there is no char before it to delete.
                if (selectionEnd == 0) return;

                sb.append(expressionInput.getText().toString());
                // Deletes only the single char before selectionEnd, even if a range is selected;
                // for "12+3" with the cursor at 3 the text becomes "123".
                sb.deleteCharAt(selectionEnd-1);
                expressionInput.setText(sb.toString());
                // The cursor moves back one so it stays where the deleted char was.
                expressionInput.setSelection(selectionEnd - 1);
            }
        });
        //endregion

        //region TextWatchers
        //every time the text changes, tokenize it and show the conversions

        expressionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Reads the full text from expressionInput rather than the callback arguments, so
                // every edit re-evaluates the whole expression.
                calculator.tokenize(expressionInput.getText().toString());

                //push to convert
                showConversions(Calculator.toPostfix(calculator.tokens));
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        //endregion

        restoreExpression(); //because save expression is done only when fragment in pause state

        return view;
    }

    /**
     * Takes the string from Calculator.toPostfix. It must be one of five things: "Invalid
     * Expression", "Number error", an empty string, a single space, or a decimal long holding the
     * raw 64-bit pattern of a double. Any other text makes Long.parseLong throw a
     * NumberFormatException.
     */
    public void showConversions(String resultBits){

        // Builders for the spaced forms of binary, hex and octal; they are filled only when
        // resultBits is a number.
        StringBuilder sbBinary = new StringBuilder();
        StringBuilder sbHex = new StringBuilder();
        StringBuilder sbOct = new StringBuilder();

        //if expression invalid or error tokenizing number
        if(resultBits.equals("Invalid Expression") || resultBits.equals("Number error")){
            // On an error the four fields keep their previous text and only change colour, taken
            // from the theme's tooltipForegroundColor attribute.
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.tooltipForegroundColor, typedValue, true);
            int colorError = typedValue.data;

            //set error color for all conversions
            decimalResult.setTextColor(colorError);
            binaryResult.setTextColor(colorError);
            hexResult.setTextColor(colorError);
            octalResult.setTextColor(colorError);
            return;
        }
        // An empty string or a single space clears all four fields and leaves their colours as
        // they were.
        if(resultBits.length() == 0 || resultBits.equals(" ")) {
            decimalResult.setText("");
            binaryResult.setText("");
            hexResult.setText("");
            octalResult.setText("");
        }
        else {
            //(resultBits = bits of the resolved result)
            Double finalResult = Double.longBitsToDouble(Long.parseLong(resultBits));
            // The same long is read back as a double and printed in bases 2, 16 and 8. For
            // "4607182418800017408" the double is 1.0 and the hex is "3ff0000000000000".
            String binaryResult = Long.toBinaryString(Long.parseLong(resultBits));
            String hexResult = Long.toHexString(Long.parseLong(resultBits));
            String octalResult = Long.toOctalString(Long.parseLong(resultBits));

            // adding leading zeros if bin length<64
            if(binaryResult.length()<64) {
                // Only binary is zero-padded, to exactly 64 digits; 1.0 gives 62 digits, so 2
                // zeros are added. Hex and octal keep their unpadded length.
                int leadingNeeded = 64 - binaryResult.length();
                for (int i = 0; i < leadingNeeded; i++) {
                    binaryResult = "0" + binaryResult;
                }
            }

            //adding space to binary number every 4bits
            for (int i = 0; i < binaryResult.length(); i++) {
                // A space goes before each index i where i mod 4 equals length mod 4, so groups
                // line up from the right. The 64 binary digits split evenly into sixteen groups of
                // four.
                if (i % 4 == (binaryResult.length() % 4) && i > 0) {//add space only if a digit precedes
                    sbBinary.append(" ");
                }
                sbBinary.append(binaryResult.charAt(i));
            }

            //adding space to hex number every 4 digits
            for (int i = 0; i < hexResult.length(); i++) {
                // Same right-aligned grouping for hex: "abcdef" (length 6) gets spaces before
                // indexes 2 and 6, giving "ab cdef".
                if (i % 4 == (hexResult.length() % 4) && i > 0) {//add space only if a digit precedes
                    sbHex.append(" ");
                }
                sbHex.append(hexResult.charAt(i));
            }

            //adding space to octal number every 3 digits
            for (int i = 0; i < (octalResult).length(); i++) {
                // Octal groups by three from the right: 22 digits give 22 mod 3 = 1, so the result
                // starts "1 ..." and then runs in threes; 21 digits split evenly.
                if (i % 3 == (octalResult.length() % 3) && i > 0) {//add space only if a digit precedes
                    sbOct.append(" ");
                }
                sbOct.append(octalResult.charAt(i));
            }

            // String.valueOf prints Java's double form, such as "1.0", "1.0E10" or "NaN"; Equal
            // copies this text into the expression.
            decimalResult.setText(String.valueOf(finalResult));
            // These locals have the same names as the TextView fields and shadow them, which is
            // why the setText and setTextColor calls below use this.
            binaryResult = sbBinary.toString();
            hexResult = sbHex.toString();
            octalResult = sbOct.toString();

            this.binaryResult.setText(binaryResult);
            this.hexResult.setText(hexResult);
            this.octalResult.setText(octalResult);

            //reset conversions color. reseted only if a valid result
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.editTextColor, typedValue, true);
            // The normal colour is restored only on this valid-result path, so error colours stay
            // until a later expression gives a number.
            int colorEditText = typedValue.data;

            //set text color for all conversions
            decimalResult.setTextColor(colorEditText);
            this.binaryResult.setTextColor(colorEditText);
            this.hexResult.setTextColor(colorEditText);
            this.octalResult.setTextColor(colorEditText);

        }
    }

}
