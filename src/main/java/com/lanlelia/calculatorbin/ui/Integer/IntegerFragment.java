/*
 * Runs the integer calculator screen. Keypad buttons insert symbols at the cursor of an expression
 * field that does not open the system keyboard, and a text watcher re-tokenizes and evaluates the
 * whole expression after every change. The result view then shows the answer grouped into digit
 * blocks for the current base. A shared Calculator2 holds the base (2, 8, 10 or 16), the token
 * list and a pending flag, and these decide which keys work and how results look. The radix, equal
 * and bits buttons rewrite, replace or select text in the expression, and onPause and restoreState
 * carry the expression and base across sessions through default shared preferences.
 */
package com.lanlelia.calculatorbin.ui.Integer;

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

import app.bits.calc.ui.integer.IntegerViewModel;

import app.bits.Calculator2;

import com.lanlelia.calculatorbin.R;
import com.lanlelia.calculatorbin.SettingsActivity;

import java.math.BigInteger;
import java.util.ArrayList;

public class IntegerFragment extends Fragment {

    /**
     * Shared by every handler. Its base decides which digit keys insert, how showResult groups
     * digits and what convertRadix parses from. tokenize fills its tokens list, which the static
     * evaluate then reads, so the two calls must stay in that order.
     */
    public Calculator2 calculator = new Calculator2();
    public EditText expression;
    public TextView result;
    public TextView radixLabel;
    /**
     * Null until restoreState runs near the end of onCreateView. onPause checks for null, so
     * nothing is written if the view was never built.
     */
    public SharedPreferences prefs;
    /**
     * Static, so it outlives this instance. Each onCreateView replaces it with a wrapper around
     * the newest fragment.
     */
    public static Callback callback;
    /**
     * Set by the bits button just before it navigates: the decimal text picked under the cursor
     * and its half-open span tokenStart to tokenEnd in the expression.
     */
    public String selectedToken;
    public int tokenStart;
    public int tokenEnd;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (prefs != null) {
            // Stores the raw expression and the current base under the keys that restoreState
            // reads. commit writes synchronously, so the values are stored before the pause
            // returns.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ExpressionInteger", expression.getText().toString());
            editor.putInt("RadixInteger", calculator.getBase());
            editor.commit();
        }
    }

    /**
     * Builds the header text for the current base; for example, base 2 gives " Binary 64bit
     * Integer". Any other base returns before touching the view, so the old label stays.
     */
    public void updateRadixLabel() {
        StringBuilder temp = new StringBuilder();
        switch (calculator.getBase()){
            case 2: temp.append(" Binary ");break;
            case 8: temp.append(" Octodemical ");break;
            case 10: temp.append(" Decimal ");break;
            case 16: temp.append(" Hexademical ");break;
            default: return;
        }

        temp.append("64bit ");
        temp.append("Integer");
        radixLabel.setText(temp.toString());
    }

    public void restoreState() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The stored base defaults to 0 when the key is absent. A 0 is skipped so the calculator
        // keeps its own starting base.
        Integer savedRadix = prefs.getInt("RadixInteger", 0);
        if (savedRadix != null)
            if (savedRadix != 0) {
                calculator.setBase(savedRadix);
            }
        // The base comes first, so the text watcher evaluates the restored expression in it.
        expression.setText(prefs.getString("ExpressionInteger",""));

        updateRadixLabel();
        // Puts the cursor at the end, because every key handler inserts at the selection end.
        expression.setSelection(expression.getText().length());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntegerViewModel viewModel = new ViewModelProvider(this).get(IntegerViewModel.class);
        View root = inflater.inflate(R.layout.fragment_integer, container, false);
        // Most keys carry two meanings: a click and a long press. For example, B_Two_A inserts 2
        // on a click and a on a long press, and B_Four_AND inserts 4 or the AND sign.
        expression = root.findViewById(R.id.ET_Expresion);
        result = root.findViewById(R.id.ET_Result);
        radixLabel = root.findViewById(R.id.TV_Radix);
        // Looked up through the activity's nav host. The menu and bits handlers below capture this
        // controller for navigation.
        final NavController navController = Navigation.findNavController(getActivity(),R.id.nav_host_fragment);

        // Stops the system keyboard from opening when the field gains focus, so text normally
        // arrives only through the on-screen buttons.
        expression.setShowSoftInputOnFocus(false);
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the displayed result to the clipboard, including the digit-group spaces
                // that showResult adds.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text",result.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(),"Number copied", Toast.LENGTH_SHORT).show();
            }
        });

        // Refreshes the static callback so it points at this instance, not at a fragment whose
        // view was destroyed earlier.
        callback = new IntegerFragmentRefImpl(this);

        root.findViewById(R.id.B_Settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new popup is built on each press, anchored to the pressed button and filled
                // from the main menu resource.
                PopupMenu popup = new PopupMenu(getContext(),view);
                popup.getMenuInflater().inflate(R.menu.main, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // nav_integer is this screen, so it does nothing. Every item returns true
                        // to mark the click as handled.
                        switch (item.getItemId()) {
                            case R.id.nav_integer:
                                break;
                            case R.id.nav_double:
                                navController.navigate(R.id.action_nav_integer_to_nav_double);
                                break;
                            case R.id.nav_tools:
                                startActivity(new Intent(getActivity(), SettingsActivity.class));
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Each key handler follows one pattern. It inserts text into the live Editable at the
        // selection end, sets the text back on the field, then places the cursor just after what
        // it inserted. Because the selection end is used, a selected range is not replaced and the
        // new text lands after it.
        root.findViewById(R.id.B_Zero_D).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"0");
                expression.setText(added);
                expression.setSelection(curPos + 1);
            }
        });
        root.findViewById(R.id.B_One_NOT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos, "1");
                expression.setText(added);
                expression.setSelection(curPos + 1);
            }
        });
        // Long presses return true to consume the event, so the short-click handler on the same
        // button does not also insert its character.
        root.findViewById(R.id.B_One_NOT).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos, "¬");
                expression.setText(added);
                expression.setSelection(curPos + 1);
                return true;
            }
        });
        root.findViewById(R.id.B_Two_A).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Digits 2 to 7 are accepted in bases 8, 10 and 16 and ignored in binary, where
                // the click is silently dropped.
                if (calculator.getBase() > 2){
                    Editable added = expression.getText();
                    int curPos = expression.getSelectionEnd();
                    added.insert(curPos,"2");
                    expression.setText(added);
                    expression.setSelection(curPos + 1);
                }
            }
        });
        root.findViewById(R.id.B_Three_B).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculator.getBase() > 2){
                    Editable added = expression.getText();
                    int curPos = expression.getSelectionEnd();
                    added.insert(curPos,"3");
                    expression.setText(added);
                    expression.setSelection(curPos + 1);
                }
            }
        });
        root.findViewById(R.id.B_Four_AND).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculator.getBase() > 2){
                    Editable added = expression.getText();
                    int curPos = expression.getSelectionEnd();
                    added.insert(curPos,"4");
                    expression.setText(added);
                    expression.setSelection(curPos + 1);
                }
            }
        });
        root.findViewById(R.id.B_Five_OR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculator.getBase() > 2){
                    Editable added = expression.getText();
                    int curPos = expression.getSelectionEnd();
                    added.insert(curPos,"5");
                    expression.setText(added);
                    expression.setSelection(curPos + 1);
                }
            }
        });
        root.findViewById(R.id.B_Six_XOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculator.getBase() > 2){
                    Editable added = expression.getText();
                    int curPos = expression.getSelectionEnd();
                    added.insert(curPos,"6");
                    expression.setText(added);
                    expression.setSelection(curPos + 1);
                }
            }
        });
        root.findViewById(R.id.B_Seven_NAND).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculator.getBase() > 2){
                    Editable added = expression.getText();
                    int curPos = expression.getSelectionEnd();
                    added.insert(curPos,"7");
                    expression.setText(added);
                    expression.setSelection(curPos + 1);
                }
            }
        });
        root.findViewById(R.id.B_Eight_NOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 8 and 9 need base 10 or 16, so octal and binary ignore them.
                if (calculator.getBase() > 8){
                    Editable added = expression.getText();
                    int curPos = expression.getSelectionEnd();
                    added.insert(curPos,"8");
                    expression.setText(added);
                    expression.setSelection(curPos + 1);
                }
            }
        });
        root.findViewById(R.id.B_Nine_XNOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculator.getBase() > 8){
                    Editable added = expression.getText();
                    int curPos = expression.getSelectionEnd();
                    added.insert(curPos,"9");
                    expression.setText(added);
                    expression.setSelection(curPos + 1);
                }
            }
        });
        root.findViewById(R.id.B_Two_A).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Hex letters a to f are long presses on their buttons. They insert only in base
                // 16, the only supported base above 10.
                if (calculator.getBase() > 10){
                    Editable added = expression.getText();
                    int curPos = expression.getSelectionEnd();
                    added.insert(curPos,"a");
                    expression.setText(added);
                    expression.setSelection(curPos + 1);
                }
                return true;
            }
        });
        root.findViewById(R.id.B_Three_B).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (calculator.getBase() > 10){
                    Editable added = expression.getText();
                    int curPos = expression.getSelectionEnd();
                    added.insert(curPos,"b");
                    expression.setText(added);
                    expression.setSelection(curPos + 1);
                }
                return true;
            }
        });
        root.findViewById(R.id.B_Minus_C).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (calculator.getBase() > 10){
                    Editable added = expression.getText();
                    int curPos = expression.getSelectionEnd();
                    added.insert(curPos,"c");
                    expression.setText(added);
                    expression.setSelection(curPos + 1);
                }
                return true;
            }
        });
        root.findViewById(R.id.B_Zero_D).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (calculator.getBase() > 10){
                    Editable added = expression.getText();
                    int curPos = expression.getSelectionEnd();
                    added.insert(curPos,"d");
                    expression.setText(added);
                    expression.setSelection(curPos + 1);
                }
                return true;
            }
        });
        root.findViewById(R.id.B_RoundLeft_E).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (calculator.getBase() > 10){
                    Editable added = expression.getText();
                    int curPos = expression.getSelectionEnd();
                    added.insert(curPos,"e");
                    expression.setText(added);
                    expression.setSelection(curPos + 1);
                }
                return true;
            }
        });
        root.findViewById(R.id.B_Plus_F).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (calculator.getBase() > 10){
                    Editable added = expression.getText();
                    int curPos = expression.getSelectionEnd();
                    added.insert(curPos,"f");
                    expression.setText(added);
                    expression.setSelection(curPos + 1);
                }
                return true;
            }
        });
        root.findViewById(R.id.B_Multiply_Point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"×");
                expression.setText(added);
                expression.setSelection(curPos + 1);
            }
        });
        root.findViewById(R.id.B_Devide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"÷");
                expression.setText(added);
                expression.setSelection(curPos + 1);
            }
        });
        root.findViewById(R.id.B_Plus_F).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"+");
                expression.setText(added);
                expression.setSelection(curPos + 1);
            }
        });
        root.findViewById(R.id.B_Minus_C).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"-");
                expression.setText(added);
                expression.setSelection(curPos + 1);
            }
        });
        // The logic operators, shifts, rotations and parentheses insert regardless of the base.
        root.findViewById(R.id.B_Four_AND).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"∧");
                expression.setText(added);
                expression.setSelection(curPos + 1);
                return true;
            }
        });
        root.findViewById(R.id.B_Seven_NAND).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"⊼");
                expression.setText(added);
                expression.setSelection(curPos + 1);
                return true;
            }
        });

        root.findViewById(R.id.B_Five_OR).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"∨");
                expression.setText(added);
                expression.setSelection(curPos + 1);
                return true;
            }
        });
        root.findViewById(R.id.B_Six_XOR).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"⊻");
                expression.setText(added);
                expression.setSelection(curPos + 1);
                return true;
            }
        });
        root.findViewById(R.id.B_Eight_NOR).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"⊽");
                expression.setText(added);
                expression.setSelection(curPos + 1);
                return true;
            }
        });
        root.findViewById(R.id.B_Nine_XNOR).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"≡");
                expression.setText(added);
                expression.setSelection(curPos + 1);
                return true;
            }
        });
        root.findViewById(R.id.B_MoveLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"≪");
                expression.setText(added);
                expression.setSelection(curPos + 1);
            }
        });
        root.findViewById(R.id.B_MoveRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"≫");
                expression.setText(added);
                expression.setSelection(curPos + 1);
            }
        });
        root.findViewById(R.id.B_MoveRight).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"⋙");
                expression.setText(added);
                expression.setSelection(curPos + 1);
                return true;
            }
        });
        root.findViewById(R.id.B_ROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"ror");
                expression.setText(added);
                // The rotation operators are three characters long, so the cursor moves by 3
                // instead of 1.
                expression.setSelection(curPos + 3);
            }
        });
        root.findViewById(R.id.B_ROL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"rol");
                expression.setText(added);
                expression.setSelection(curPos + 3);
            }
        });
        root.findViewById(R.id.B_RoundRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,"(");
                expression.setText(added);
                expression.setSelection(curPos + 1);
            }
        });
        // Wraps everything before the cursor in parentheses. ')' goes in at the cursor first,
        // because inserting '(' at index 0 first would shift the cursor position. For example,
        // "1+23" with the cursor after the 2 becomes "(1+2)3", with the cursor at 5 just after the
        // ')'.
        root.findViewById(R.id.B_RoundRight).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,")");
                added.insert(0,"(");
                expression.setText(added);
                expression.setSelection(curPos + 2);
                return true;
            }
        });
        root.findViewById(R.id.B_Multiply_Point).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The point is inserted only while the calculator's pending flag is set. Otherwise
                // the long press is still consumed but the text is unchanged.
                if (calculator.pending){
                    Editable add = expression.getText();
                    int move = expression.getSelectionEnd();
                    add.insert(move,".");
                    expression.setText(add);
                    expression.setSelection(move + 1);
                }
                return true;
            }
        });
        root.findViewById(R.id.B_RoundLeft_E).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable added = expression.getText();
                int curPos = expression.getSelectionEnd();
                added.insert(curPos,")");
                expression.setText(added);
                expression.setSelection(curPos + 1);
            }
        });
        root.findViewById(R.id.B_Equal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tokenize must run first, because evaluate reads the tokens list that tokenize
                // fills on the shared calculator.
                calculator.tokenize(expression.getText().toString());
                String res = Calculator2.evaluate(calculator.tokens);
                showResult(res);
                // On an error showResult keeps the last good result in the error color, and the
                // expression is left as it is.
                if (res.equals("Invalid Expression") || res.equals("Number error"))
                    return;
                // Reached only on success. It switches the result to the primary text color before
                // the result is moved into the expression.
                result.setTextColor(ContextCompat.getColor(getContext(),R.color.textPrimary));

                // The grouping spaces added by showResult are stripped, so the result goes back in
                // as one literal in the current base; for example, a shown "1 234" becomes "1234".
                // The watcher then evaluates it again.
                expression.setText(result.getText().toString().replace(" ","")); //move Result to Expression
                expression.setSelection(expression.getText().length());

            }
        });
        root.findViewById(R.id.B_Bits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // Works only in decimal, because the scan below recognises only the digits
                        // 0 to 9 and a minus sign as parts of a number.
                        if (calculator.getBase() != 10){
                            Toast.makeText(getContext(),"Set decimal mode",Toast.LENGTH_LONG).show();
                            return;
                        }

                        Editable text = expression.getText();
                        int i = expression.getSelectionEnd();
                        // c keeps the original cursor position, where a 0 is inserted if no digits
                        // are found.
                        int c = i;

                        // walk back over the digits before the cursor, taking a leading minus along
                        while (i - 1 >= 0) {
                            if ((text.charAt(i - 1) >= '0') && (text.charAt(i - 1) <= '9')) {
                                i--;
                                continue;
                            }
                            if (text.charAt(i - 1) == '-')
                                i--;
                            break;
                        }

                        // For example, in "12+-345" with the cursor at the end, the backward walk
                        // stops on the minus at index 3 and the forward walk runs to 7, giving
                        // "-345". With the cursor after "12", the token is "12".
                        tokenStart = i;
                        // walk forward over the digits, a minus only counts at the token start
                        for (; i <= text.length()-1; i++) {
                            if (!((text.charAt(i) >= '0') && (text.charAt(i) <= '9')))
                                if (!(i == tokenStart && text.charAt(i) == '-'))
                                    break;
                        }
                        tokenEnd = i;

                        int temp;
                        // No digits at the cursor. A 0 is inserted there and selected, so there is
                        // still a number to hand over.
                        if (tokenEnd-tokenStart == 0) {
                            Editable add = expression.getText();
                            temp = expression.getSelectionEnd();
                            add.insert(c,"0");
                            expression.setText(add);
                            tokenStart = temp;
                            tokenEnd = temp + 1;
                            expression.setSelection(temp + 1);
                            expression.setSelection(temp, temp + 1);
                        } else
                            expression.setSelection(tokenStart,tokenEnd);

                        // Read back from the field, which now holds the inserted 0 if one was
                        // added.
                        selectedToken = expression.getText().toString().substring(tokenStart,tokenEnd);
                        // A lone minus has no value, so the bits screen is not opened; the minus
                        // stays selected.
                        if (selectedToken.equals("-")) return;
                        // Nor is a token outside the long range, which the bits screen can't hold.
                        try {
                            Long.parseLong(selectedToken);
                        } catch (NumberFormatException e) {
                            return;
                        }

                        // The navigation happens only after selectedToken, tokenStart and tokenEnd
                        // are all set.
                        navController.navigate(R.id.action_nav_integer_to_bits);
                    }

        });
        root.findViewById(R.id.B_SettingsMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        root.findViewById(R.id.B_Radix).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles the base 2, then 8, then 10, then 16, then back to 2, rewriting the
                // expression at each step. Any other base leaves both the base and the text alone.
                switch (calculator.getBase()){
                    case 2: convertRadix(8);break;
                    case 8: convertRadix(10);break;
                    case 10: convertRadix(16);break;
                    case 16: convertRadix(2);break;
                }

            }
        });
        root.findViewById(R.id.B_Clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing changes the text, so the watcher runs again on the empty expression.
                expression.setText("");
            }
        });
        root.findViewById(R.id.B_Backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is deleted when the field is empty or the cursor is at the start.
                // Otherwise the character just before the selection end is removed and the cursor
                // steps back by one.
                if (expression.getText().toString().matches("")) {
                    return;
                }
                StringBuilder exp = new StringBuilder();
                int toDelete = expression.getSelectionEnd();
                if (toDelete == 0) {
                    return;
                }

                exp.append(expression.getText().toString());
                exp.deleteCharAt(toDelete - 1);
                expression.setText(exp.toString());
                expression.setSelection(toDelete - 1);
            }
        });
        // Evaluates on every edit, so each key press updates the result live. The key handlers
        // rely on this and never evaluate by themselves.
        expression.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
                calculator.tokenize(expression.getText().toString());
                showResult(Calculator2.evaluate(calculator.tokens));
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });

        // Runs after the watcher is attached, so the restored expression shows its result straight
        // away.
        restoreState();
        return root;
    }

    /**
     * Shows an evaluator result. The two error strings only recolor the view with the theme's
     * tooltip foreground color and leave the last text in place. An empty or single-space result
     * clears the view. Any other result is grouped from the right for the current base and shown
     * in the theme's edit text color.
     */
    public void showResult(String res) {
        StringBuilder ret = new StringBuilder();

        if (res.equals("Invalid Expression") || res.equals("Number error")) {
            TypedValue tv = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.tooltipForegroundColor,tv,true);
            int color = tv.data;
            result.setTextColor(color);
        } else {
            if (res.length() == 0 || res.equals(" ")) {
                result.setText("");
                return;
            }

            // A space goes before index i when i equals the length modulo the group size, which
            // counts groups from the right end. For example, decimal "1234567" gives "1 234 567"
            // and hex "ff00ff" gives "ff 00ff".
            switch (calculator.getBase()){
                case 2:
                    // Binary is first left-padded with zeros up to a multiple of four; for
                    // example, "11111" gets three zeros and shows as "0001 1111". The padding goes
                    // into ret, while the loop still indexes the unpadded res.
                    if (res.length() % 4 != 0) {
                        for (int i = 0; i < 4 - res.length() % 4 ; i++)
                            ret.insert(0,0);
                    }
                    for (int i = 0; i < res.length(); i++) {

                        if ((i % 4 == (res.length()) % 4) && (i > 0)) {
                            ret.append(" ");
                        }
                        ret.append(res.charAt(i));
                    } break;
                case 8:
                    for (int i = 0; i < res.length(); i++) {
                        if ((i % 3 == (res.length()) % 3) && (i > 0)) {
                            ret.append(" ");
                        }
                        ret.append(res.charAt(i));
                    }break;
                case 10:
                    for (int i = 0; i < res.length(); i++) {
                        if ((i % 3 == (res.length()) % 3) && (i > 0)) {
                            ret.append(" ");
                        }
                        ret.append(res.charAt(i));
                    } break;
                case 16:
                    for (int i = 0; i < res.length(); i++) {
                        if ((i % 4 == (res.length()) % 4) && (i > 0)) {
                            ret.append(" ");
                        }
                        ret.append(res.charAt(i));
                    }
                    break;
                // Any other base returns without changing the text or the color.
                default:return;
            }
            TypedValue tv = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.editTextColor,tv,true);
            int color = tv.data;

            result.setTextColor(color);
            result.setText(ret.toString());
        }
    }

    /**
     * Rewrites every number in the expression from the current base into radix, then switches the
     * calculator to radix. The text is first cut into tokens: single operator or parenthesis
     * characters, runs of function characters, and runs of everything else, with spaces dropped
     * from the runs.
     */
    public void convertRadix(int radix) {
        String temp = expression.getText().toString();
        ArrayList<String> ToEvalList = new ArrayList<>();
        String EvalTemp = "";
        for (int i = 0; i < temp.length(); i++) {
            if (temp.equals(" ")) continue;
            if (Calculator2.isOperator(String.valueOf(temp.charAt(i)))
                    || Calculator2.isParenthesis(String.valueOf(temp.charAt(i)))) {
                ToEvalList.add(String.valueOf(temp.charAt(i)));
            } else if (Calculator2.isFunction(String.valueOf(temp.charAt(i)))) {
                // A function-character run ends at the first operator, parenthesis or number
                // character, or at the end of the text, so a following number becomes its own
                // token.
                EvalTemp = "";
                while (!Calculator2.isOperator(String.valueOf(temp.charAt(i)))
                        && !Calculator2.isParenthesis(String.valueOf(temp.charAt(i)))
                        && !Calculator2.isNumber(String.valueOf(temp.charAt(i)))) {
                    if (temp.charAt(i) != ' ')
                        EvalTemp += temp.charAt(i);
                    i++;
                    if (i >= temp.length())
                        break;
                }
                ToEvalList.add(EvalTemp);
                // Steps back because the outer loop's own i++ would otherwise skip the character
                // that ended the run.
                i--;
            } else {
                // Any other character starts a run that ends at an operator, parenthesis or
                // function character, or at the end of the text.
                EvalTemp = "";
                while (!Calculator2.isOperator(String.valueOf(temp.charAt(i)))
                        && !Calculator2.isParenthesis(String.valueOf(temp.charAt(i)))
                        && !Calculator2.isFunction(String.valueOf(temp.charAt(i)))) {
                    if (temp.charAt(i) != ' ')
                        EvalTemp += temp.charAt(i);
                    i++;
                    if (i >= temp.length())
                        break;
                }
                ToEvalList.add(EvalTemp);
                i--;
            }
        }

        // The tokens are then joined back without spaces, and only the ones that isNumber accepts
        // are replaced.
        String[] ToSolve = new String[ToEvalList.size()];
        ToEvalList.toArray(ToSolve);
        StringBuilder converted = new StringBuilder();
        for (int i = 0; i < ToSolve.length; i++) {
            if (Calculator2.isNumber(ToSolve[i])) {
                // Parsed in the old base as a BigInteger; longValue then keeps only the low 64
                // bits, and Long.toString prints the value signed in the new radix. For example,
                // hex "ff" to binary gives "11111111", while hex "ffffffffffffffff" to decimal
                // wraps to "-1".
                String number = Long.toString(new BigInteger(ToSolve[i], calculator.getBase()).longValue(), radix);
                number.replace("-"," ");
                ToSolve[i] = number;
            }
            converted.append(ToSolve[i]);
        }

        // The base changes before setText, so the watcher evaluates the converted text in the new
        // base and not the old one.
        calculator.setBase(radix);
        expression.setText(converted.toString());
        // Cursor to the end, then the header is updated to name the new base.
        expression.setSelection(expression.getText().length());
        updateRadixLabel();
    }

    /**
     * Has no methods. It only gives the static callback field its type.
     */
    public interface Callback {
    }

    /**
     * Hands the shown fragment to the bits screen.
     */
    public static class IntegerFragmentRefImpl implements Callback {
        /**
         * Set once at construction to the fragment that created this wrapper in onCreateView.
         */
        public final IntegerFragment fragment;

        public IntegerFragmentRefImpl(IntegerFragment fragment) {
            this.fragment = fragment;
        }
    }

}
