/*
 * Evaluates calculator expressions on integers in base 2, 8, 10 or 16, with arithmetic, bitwise,
 * shift and rotate operators. tokenize splits input text into number, operator, parenthesis and
 * function-name tokens and keeps them in the tokens field. evaluate reorders a token list into
 * postfix form with an operator stack and hands it to evalRpn. evalRpn computes on unbounded
 * BigInteger values, folds the final value into 64 bits and formats it in the current base. The
 * static base field is shared by every instance and every static method, so setBase changes how
 * literals are read and how results are written everywhere. The errors it detects come back as the
 * strings "Invalid Expression" or "Number error".
 */
package app.bits;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Stack;

public class Calculator2 {
    /**
     * Static, so one radix is shared by all instances and by the static parsing and formatting
     * methods. setBase only ever stores 2, 8, 10 or 16.
     */
    public static int base = 10;
    public boolean pending = false;
    /**
     * Holds the last evaluated value after it is folded into 64 bits, as an unsigned number from 0
     * to 2^64 - 1, so an answer of -1 is kept as 2^64 - 1.
     */
    public static BigInteger result = new BigInteger("0");
    /**
     * Serves as a mask of the low 63 bits when the final value is folded into 64 bits.
     */
    public static final BigInteger maxLong = new BigInteger(String.valueOf(Long.MAX_VALUE));
    public static final BigInteger minLong = new BigInteger(String.valueOf(Long.MIN_VALUE));
    /**
     * Filled by tokenize, which replaces it with a new list on each call.
     */
    public ArrayList<String> tokens;
    /**
     * Parsing uses the current base, so "ff" counts as a number only in base 16. A signed literal
     * such as "-12" is accepted, but a lone "-" is an operator.
     */
    public static boolean isNumber(String val){
        if(val.equals("-"))return false;
        try {
            new BigInteger(val,base);
            return true;
        }catch (NumberFormatException e){
            return false;
        }
    }

    /**
     * Shunting-yard conversion: numbers go straight to the output, while operators wait on a stack
     * until one of lower precedence arrives. Example: 1 + 2 × 3 gives 1 2 3 × +, since × (2)
     * outranks + (1) and is still on top when the input ends.
     */
    public static String evaluate(ArrayList<String> infix) {
        // Check empty
        if (infix.size() == 0) {
            return " ";
        }

        // Final result array
        ArrayList<String> postfixArray = new ArrayList();

        // Hold operators, parenthesis
        Stack<String> ops = new Stack<>();

        // Iterate through input creating postfix expression
        for (int i = 0; i < infix.size(); ++i) {
            String curr = infix.get(i);
            // Add operand to result
            if (isNumber(curr)) {
                postfixArray.add(curr);
            }
            // Open parenthesis - 'push' onto stack
            else if (curr.equals("(")) {
                ops.push(curr);
            }
            // If closed, pop everything from the stack
            // Until open parenthesis is found
            else if (curr.equals(")")) {
                // If no "(" is on the stack, this empties it and the ")" is then dropped.
                while (!ops.isEmpty() && !ops.peek().equals("(")) {
                    postfixArray.add(ops.pop());

                }
                if(!ops.isEmpty() && !ops.peek().equals("(")) {
                    return "Invalid Expression";
                }
                // Discards the "(" itself, so parentheses never reach the postfix list.
                if(ops.size()>0) {

                    ops.pop();
                }
                }
            else {
                // Equal precedence also pops, so same-level operators group left to right: 8 - 3 -
                // 2 is (8 - 3) - 2. "(" ranks -1, which stops ordinary operators here.
                // The prefix "¬" pops nothing, since its operand has not been read yet.
                while (!ops.isEmpty() && !curr.equals("¬") && precedence(curr) <= precedence(ops.peek())) {

                    // Only reachable for tokens ranked -1, such as "ror", "rol" or "⋙". These pop
                    // everything down to a "(" and stop there.
                    if (ops.peek().equals("(")) {
                        break;
                    }
                    postfixArray.add(ops.pop());

                }
                // Operator
                ops.push(curr);
            }
        }
        // Remaining operators on the stack
        // pop them and add to the result
        while (!ops.isEmpty()) {
            // A "(" still waiting here had no matching ")".
            if (ops.peek().equals("(")) {

                return "Invalid Expression";
            }
            postfixArray.add(ops.pop());

        }

        Stack<BigInteger> stack = new Stack<BigInteger>();

        try {
            // MessageException carries the text shown to the user; on success the formatted number
            // is returned.
            return evalRpn(stack, postfixArray);
        }catch (MessageException ex){
            return ex.message;
        }
    }

    /**
     * Higher binds tighter: shifts, percent and ¬ rank 3; ×, ÷, ∧ and ⊼ rank 2; +, -, ∨, ⊽, ⊻ and
     * ≡ rank 1. Tokens not listed, including "⋙", "ror", "rol" and "(", rank -1.
     */
    public static int precedence(String val) {
        switch(val) {
            case "+":
                return 1;
            case "-":
                return 1;
            case "∨":
                return 1;
            case "⊽":
                return 1;
            case "≡":
                return 1;
            case "%":
                return 3;
            case "≫":
                return 3;
            case "≪":
                return 3;
            case "⊼":
                return 2;
            case "×":
                return 2;
            case "÷":
                return 2;
            case "∧":
                return 2;
            case "⊻":
                return 1;
            case "¬":
                return 3;
            // Anything else
            default:
                return -1;
        }

    };

    /**
     * Tests for the letters r, o or l anywhere in the string, which "ror" and "rol" contain. None
     * of these letters is a digit in any supported base.
     */
    public static boolean isFunction(String opr){
        return (opr.contains("r") || opr.contains("o") || opr.contains("l"));
    };

    public static boolean isParenthesis(String par){
        return (par.equals("(")||par.equals(")"));
    }

    /**
     * Single-symbol operators; ¬ is the only unary one among them. Parentheses are tested
     * separately by isParenthesis.
     */
    public static boolean isOperator(String opr) {
        return (opr.equals("+") || opr.equals("-") || opr.equals("×") || opr.equals("÷") || opr.equals("%") || opr.equals("∧") || opr.equals("⊼") ||opr.equals("∨") || opr.equals("⊽") || opr.equals("⊻") || opr.equals("≡") || opr.equals("¬")||opr.equals("≫")||opr.equals("≪")||opr.equals("⋙"));

    }

    public int getBase(){
        return base;
    }

    /**
     * Runs the postfix list left to right on a stack. A literal is pushed, a binary operator pops
     * two values and pushes its result, and ¬ replaces the top value. Example: 5 ¬ 1 + pushes 5,
     * turns it into -6, pushes 1 and adds, leaving -5.
     */
    public static String evalRpn(Stack<BigInteger> stack, ArrayList<String> postFixArray) throws MessageException {

        // An empty postfix list, such as one from "( )", counts as zero and resets result.
        if(postFixArray.size()==0){
            result = new BigInteger("0");
            return result.toString();
        }

        for (int i = 0; i < postFixArray.size(); ++i) {
            // Binary operators and functions; negation is handled separately below
            if ((isOperator(postFixArray.get(i)) || Calculator2.isFunction(postFixArray.get(i))) && !postFixArray.get(i).equals("¬")) {
                   // A binary operator needs two operands, so "3 +" fails here with "Invalid
                   // Expression".
                   if (stack.size() < 2) {

                       throw new MessageException("Invalid Expression");
                   }
                   // The value pushed last is the right operand, so 8 2 - gives 6, not -6. This
                   // order matters for -, ÷, %, shifts and rotations.
                   BigInteger op2 = stack.pop();
                   BigInteger op1 = stack.pop();
                   BigInteger temp_result = new BigInteger("0");

                   switch (postFixArray.get(i)) {
                       case "+":
                           temp_result = op1.add(op2);
                           stack.push(temp_result);    // push back on

                           break;
                       case "-":
                           temp_result = op1.subtract(op2);
                           stack.push(temp_result);    // push back on

                           break;
                       case "÷":
                           try {
                               // BigInteger.divide truncates toward zero, so -7 ÷ 2 is -3.
                               // Division by zero throws, which becomes "Number error".
                               temp_result = op1.divide(op2);
                               stack.push(temp_result);    // push back on
                           } catch (Exception e) {
                               throw new MessageException("Number error");
                       }
                           break;
                       case "×":
                           temp_result = op1.multiply(op2);
                           stack.push(temp_result);    // push back on
                           break;
                       case "⋙":
                           // BigInteger.shiftRight is arithmetic: it keeps the sign and rounds
                           // toward negative infinity, so -5 ⋙ 1 is -3.
                           temp_result = op1.shiftRight(op2.intValue());
                           stack.push(temp_result);    // push back on

                           break;
                       case "≫":
                           // Logical shift right: negative values are shifted as unsigned
                           if(op1.signum()<0){
                               // Subtracting 2^65 leaves bits 0 to 64 of op1 unchanged. After the
                               // shift by n, the mask keeps only bits 0 to 63 - n, clearing the
                               // sign bits shifted in. Example: -1 ≫ 1 uses the mask 2^63 - 1 and
                               // gives 9223372036854775807, the same as -1L >>> 1 in Java.
                               BigInteger result = op1.subtract(BigInteger.ONE.shiftLeft(65));
                               BigInteger mask = ((BigInteger.ONE.shiftLeft(65)).subtract(BigInteger.ONE)).shiftRight(op2.intValue()+1);
                               result= result.shiftRight(op2.intValue());
                               result= result.and(mask);
                               stack.push(result);
                           }
                           else{
                               temp_result = op1.shiftRight(op2.intValue());
                               stack.push(temp_result);    // push back on
                           }
                           break;
                       case "≪":
                           // The count is op2.intValue(), only its low 32 bits, and a negative
                           // count shifts right instead, as BigInteger.shiftLeft does. The result
                           // is not limited here, only when the final value is folded into 64
                           // bits.
                           temp_result = op1.shiftLeft(op2.intValue());
                           stack.push(temp_result);    // push back on
                           break;
                       case "ror":
                           // Rotates within the 64 bits of op1.longValue(). A count outside int
                           // range is reported as "Number error".
                           try {
                               // op1.longValue() keeps the low 64 bits of op1. Long.rotateRight
                               // uses only the low six bits of the count, so rotating by 65 equals
                               // rotating by 1.
                               temp_result = new BigInteger(String.valueOf(Long.rotateRight(op1.longValue(), Math.toIntExact(op2.longValue()))));
                           } catch (ArithmeticException e) {
                               throw new MessageException("Number error");
                           }
                           stack.push(temp_result);    // push back on
                           break;
                       case "rol":
                           try {
                               temp_result = new BigInteger(String.valueOf(Long.rotateLeft(op1.longValue(), Math.toIntExact(op2.longValue()))));
                           } catch (ArithmeticException e) {
                               throw new MessageException("Number error");
                           }
                           stack.push(temp_result);    // push back on
                           break;
                       case "%":
                           // Takes op2 percent of op1 with integer division: 200 % 15 is 3000 /
                           // 100 = 30, and 7 % 10 is 70 / 100 = 0.
                           temp_result = (op1.multiply(op2)).divide(new BigInteger("100"));
                           stack.push(temp_result);    // push back on
                           break;
                       case "∧":
                           temp_result = op1.and(op2);
                           stack.push(temp_result);    // push back on

                           break;
                       case "⊼":
                           // NAND: bitwise and, then inverted.
                           temp_result = op1.and(op2).not();
                           stack.push(temp_result);    // push back on

                           break;
                       case "∨":
                           temp_result = op1.or(op2);
                           stack.push(temp_result);    // push back on

                           break;

                       case "⊻":
                           temp_result = op1.xor(op2);
                           stack.push(temp_result);    // push back on

                           break;
                       case "⊽":
                           // NOR. BigInteger.not() gives -x - 1, so 0 ⊽ 0 is -1, which prints as
                           // all ones in base 2 or 16.
                           temp_result = op1.or(op2).not();
                           stack.push(temp_result);    // push back on

                           break;
                       case "≡":
                           // XNOR: equal bits become 1, so 5 ≡ 5 is -1.
                           temp_result = op1.xor(op2).not();
                           stack.push(temp_result);    // push back on

                           break;

                   }

            } else if(!postFixArray.get(i).equals("¬")) {
                // Literals above Long.MAX_VALUE in the current base are rejected. The right side
                // is Long.MAX_VALUE written in that base and parsed back. A literal that does not
                // parse in the current base is a "Number error" too.
                try {
                    if(new BigInteger(postFixArray.get(i),base).compareTo(new BigInteger(Long.toString(Long.MAX_VALUE,base),base))==1){

                        throw new MessageException("Number error");
                    }
                    stack.push(new BigInteger (postFixArray.get(i), base));
                }
                catch(NumberFormatException n) {

                    throw new MessageException("Number error");

                }

            }
            else{
                // ¬ needs one operand, so a lone ¬ fails with "Invalid Expression".
                if (stack.size() < 1) {

                    throw new MessageException("Invalid Expression");
                }
                BigInteger op1 = stack.pop();
                BigInteger temp_result = new BigInteger ("0");
                switch (postFixArray.get(i)) {
                    case "¬":
                        temp_result = op1.not();
                        stack.push(temp_result);    // push back on
                        break;
                }
            }
        }
        // Only the top value is read; any values below it are left unread. An empty stack gives
        // "0".
        if(stack.size() > 0){
            result = stack.pop();
            // Folds the value into 64 bits: the low 63 bits are kept, bit 63 is copied from the
            // original, and higher bits are dropped. Example: -1 has bit 63 set and becomes 2^64 -
            // 1, which longValue() turns back into -1. That prints as "-1" in base 10 and
            // "ffffffffffffffff" in base 16.
            boolean msb = result.testBit(63);
            result = result.and(maxLong);
            if(msb){
                result = result.setBit(63);
            }
            // Bases 2, 8 and 16 print the 64 bits unsigned, so negative values appear in two's
            // complement. Base 10 prints them signed.
            switch(base){
                case 2:
                    return (Long.toBinaryString(result.longValue()));
                case 8:
                    return (Long.toOctalString(result.longValue()));
                case 10:
                    return (Long.valueOf(result.longValue()).toString());
                case 16:
                    return (Long.toHexString(result.longValue()));
            }
            // Reached only if base holds a value other than 2, 8, 10 or 16, which setBase never
            // stores.
            return "0";
        }
        return "0";
    }

    /**
     * Splits the text by kind of character. Spaces are skipped, and operator and parenthesis
     * symbols become one-character tokens. A run of r, o and l letters becomes a function name,
     * and any other run becomes a number. Spaces inside a number are dropped, so "1 2+3" returns
     * "[12, +, 3]". Input of only spaces returns " ".
     */
    public String tokenize(String infix){

        tokens = new ArrayList<String>();


        for(int i=0;i<infix.length();i++){
            if(infix.charAt(i)==' '){
                continue;
            }
            else if(isOperator(String.valueOf(infix.charAt(i)))||isParenthesis(String.valueOf(infix.charAt(i)))){

                // A minus at the start, after '(' or after an operator begins a negative number;
                // spaces before the minus are passed over.
                int prev = i-1;
                while(prev>=0 && infix.charAt(prev)==' ') prev--;
                // A "-" is a sign when it starts the text or follows "(" or an operator. So "3 ×
                // -2" gives [3, ×, -2], while "(1)-2" keeps "-" as an operator.
                if (infix.charAt(i) == '-' && (prev<0 || infix.charAt(prev)=='(' || isOperator(String.valueOf(infix.charAt(prev))))) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(infix.charAt(i));
                    int j = i+1;
                    // A sign as the last character adds no token.
                    if(j>=infix.length()) continue;
                    while(j<infix.length()) {
                        if(isOperator(String.valueOf(infix.charAt(j)))||isParenthesis(String.valueOf(infix.charAt(j)))||isFunction(String.valueOf(infix.charAt(j)))) break;
                        else{
                            if(infix.charAt(j)!=' '){
                                sb.append(infix.charAt(j));
                            }
                        }
                        j++;
                        // Stops before another "-", so "-5-3" gives [-5, -, 3] rather than one
                        // token.
                        if(j<infix.length()&&infix.charAt(j)=='-') break;
                    }
                    tokens.add(sb.toString());
                    // Steps back one so that the loop's increment lands on the character that
                    // ended the number.
                    i = j-1;
                }

                else tokens.add(String.valueOf(infix.charAt(i)));
            }
            else{
                if(isFunction(String.valueOf(infix.charAt(i)))){
                    StringBuilder sb = new StringBuilder();
                    while(i<infix.length()) {
                        // A function name ends at an operator, a parenthesis or a digit of the
                        // current base, so in base 10 "ror3" splits into "ror" and "3".
                        if(isOperator(String.valueOf(infix.charAt(i)))||isParenthesis(String.valueOf(infix.charAt(i)))||isNumber(String.valueOf(infix.charAt(i)))) break;
                        else{
                            if(infix.charAt(i)!=' '){
                                sb.append(infix.charAt(i));
                            }
                        }
                        i++;
                        if(i<infix.length()&&infix.charAt(i)=='-') break;
                    }
                    tokens.add(sb.toString());
                    i--;
                }
                else {
                    StringBuilder sb = new StringBuilder();
                    while (i < infix.length()) {
                        // Letters other than r, o and l stay in the number. So in base 10 "1g"
                        // becomes one token, which evalRpn later rejects with "Number error".
                        if(isOperator(String.valueOf(infix.charAt(i)))||isParenthesis(String.valueOf(infix.charAt(i)))||isFunction(String.valueOf(infix.charAt(i)))) break;
                        else{
                            if(infix.charAt(i)!=' '){
                                sb.append(infix.charAt(i));
                            }
                    }
                        i++;
                        if(i<infix.length()&&infix.charAt(i)=='-') break;
                }
                    tokens.add(sb.toString());
                    i--;


                }
            }
        }
        if(tokens.size()==0){
            return " ";
        }
        return (tokens.toString());
    }

    /**
     * Any value other than 2, 8, 10 or 16 is ignored and the base stays as it was. Since base is
     * static, the change is seen by all instances.
     */
    public void setBase(int number){
        if(number!=2&&number!=8&&number!=16&&number!=10){
            return;
        }
        base= number;
    }

}
