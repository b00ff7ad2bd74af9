/*
 * Evaluates a one-line infix expression in three steps: tokenize splits the text into number,
 * operator, parenthesis and word tokens and stores them in the tokens field; toPostfix reorders
 * such a list into postfix with an operator stack; evaluateRpn runs the postfix list on a stack of
 * longs. Every number is held as the raw bit pattern of its double, so +, -, ×, ÷ and % do
 * floating-point math on the decoded doubles, while the logic, shift and rotate operators act
 * directly on those bit patterns. The value left on top is kept in the static lastResult, shared
 * by all instances, and returned as the signed decimal of its bits, not as the double it encodes.
 */
package app.bits;

import java.util.ArrayList;
import java.util.Stack;

public class Calculator {

    /**
     * Holds the top of the evaluation stack from the latest evaluateRpn call, or 0 after an empty
     * token list; being static, every Calculator sees the same value.
     */
    public static Long                           lastResult = new Long(0);

    /**
     * Replaced by a fresh list on each tokenize call; this list is the form that toPostfix takes.
     */
    public ArrayList<String>                     tokens;
    public boolean                               ready      = true;

    /**
     * Scans the text once, left to right; each branch consumes a whole token, then sets i to the
     * last consumed index so the loop's i++ resumes at the next unread character. Returns the
     * list's toString form, or a single space when no token was found, as for blank input.
     */
    public String tokenize(String s)
    {
        String temp = "";
        tokens = new ArrayList<String>();
        for(int i = 0; i < s.length(); i++)
        {
            // Spaces are skipped here and also dropped inside tokens, so "1 2" becomes the single
            // number token "12".
            if(s.charAt(i) == ' ' || s.equals("."))
            {
                continue;
            }
            if(isOperator(String.valueOf(s.charAt(i))) || isParenthesis(String.valueOf(s.charAt(i))))
            {
                //These "next" lines are for checking whether the minus is for a negative number or subtraction...
                // The character before the minus is looked up past any spaces.
                int prev = i-1;
                while(prev >= 0 && s.charAt(prev) == ' ')
                    prev--;
                // A minus begins a negative number when the nearest non-space character before it
                // is missing, a "(" or an operator; after a digit or ")" it is subtraction, so "3
                // - -2" gives 3, -, -2.
                if(s.charAt(i)=='-' && (prev < 0 || s.charAt(prev)=='(' || isOperator(String.valueOf(s.charAt(prev)))))
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append(s.charAt(i));
                    int next = i+1;
                    // A minus as the very last character adds no token.
                    if(next>=s.length())
                    	continue;
                    // Reads on until an operator, parenthesis or r/o/l letter; a further minus is
                    // taken only right after an upper-case E, so "-1.5E-3" stays one token.
                    while(((!isOperator(String.valueOf(s.charAt(next))) && !isParenthesis(String.valueOf(s.charAt(next))) && !isWordOperator(String.valueOf(s.charAt(next)))) || s.charAt(next)=='-') && (s.charAt(next)!='-' || next <= 0 || (next > 0 && s.charAt(next-1)=='E')))
                    {
                        if(s.charAt(next) != ' ')
                            sb.append(s.charAt(next));
                        next++;
                        if(next>=s.length())
                            break;
                    }
                    tokens.add(sb.toString());
                    i = next-1;
                }
                else
                {
                    tokens.add(String.valueOf(s.charAt(i)));
                }
            }
            else if(isWordOperator(String.valueOf(s.charAt(i))))
            {
                // A run starting with r, o or l is read as a word until an operator, parenthesis
                // or digit, with spaces dropped: "ror 3" yields "ror" and then "3". Any other
                // spelling, such as "or", later fails as a number.
                StringBuilder sb = new StringBuilder();
                int next = i;
                do
                {
                    if(isOperator(String.valueOf(s.charAt(next))) || isParenthesis(String.valueOf(s.charAt(next))))
                        break;
                    
                    // The only single characters that parse as a double are digits, so this ends
                    // the word where a number begins, as in "rol2".
                    temp = String.valueOf(s.charAt(next));
                    if(temp.equals("-"))
                            temp = "p";
                    try
                    {
                        Double.parseDouble(temp);
                        break;
                    }
                    catch (NumberFormatException e)
                    {
                    }                    
                    if (s.charAt(next) != ' ')
                        sb.append(s.charAt(next));
                    next++;
                }
                while(next < s.length());
                tokens.add(sb.toString());
                i = next-1;
            }
            else
            {
                // Any other character starts a number, read the same way as after a negative sign;
                // a non-numeric start such as "x" still forms a token and is rejected later, by
                // toPostfix or evaluateRpn.
                StringBuilder sb = new StringBuilder();
                int next = i;
                while(((!isOperator(String.valueOf(s.charAt(next))) && !isParenthesis(String.valueOf(s.charAt(next))) && !isWordOperator(String.valueOf(s.charAt(next)))) || s.charAt(next)=='-') && (s.charAt(next)!='-' || next <= 0 || (next > 0 && s.charAt(next-1)=='E')))
                {
                    if(s.charAt(next) != ' ')
                        sb.append(s.charAt(next));
                    next++;
                    if(next>=s.length())
                        break;
                }
                tokens.add(sb.toString());
                i = next-1;
            }
        }
        if(tokens.size() == 0)
            return " ";
        String tokenOutput = tokens.toString();
        return tokenOutput;
    }

    // Makes the calculator ready for input again.
    public void refresh()
    {
        ready = true;
    }

    public int getPrecision()
    {
        return 10;
    }



    /*
     * Convert the List of tokens to RPN and evaluate it...
     */
    public static String toPostfix(ArrayList<String> tokens) 
    {
        if(tokens.size() == 0)
        {
            return " ";
        }
        // Numbers go straight to rpn while operators wait on the stack until one of equal or lower
        // precedence arrives, so "2 - 3 × 4" becomes 2 3 4 × - and "8 - 3 + 1" becomes 8 3 - 1 +.
        ArrayList<String> rpn = new ArrayList<String>();
        Stack<String> stack = new Stack<String>();

        for (int i = 0; i < tokens.size(); i++)
        {
           String token = tokens.get(i);
           boolean isNumber = false;
           // A bare minus is always an operator here; negative numbers arrive as single tokens
           // such as "-2" from tokenize.
           if(token.equals("-"))
           {
               isNumber = false;
           }
           else 
           {
               /*However, does the token we are looking at represent a number
               We need to check this, before we check for an operator*/
               try
               {
                   //Ta-da we've found a number!
                   Double.parseDouble(token);
                   isNumber = true;
               }
               catch (NumberFormatException e) 
               {
                   //Oh no, the token isn't a number. Lets go check it's operator status.
                   isNumber = false;
               }
           }
           if(isNumber)
           {
               rpn.add(token);
           }
           else
           {
               if(!token.equals("("))
               {
                   //if it's a right parenthesis, go until we meet the left parenthesis...
                   if (token.equals(")"))
                   {
                       // Moves operators out until the matching "(", which is then discarded; a
                       // ")" with no "(" on the stack empties the stack into rpn and is itself
                       // dropped.
                       while(!stack.isEmpty() && !stack.peek().equals("("))
                       {
                               rpn.add(stack.pop());
                       }
                       if(stack.isEmpty() || stack.peek().equals("("))
                       {
                               if(stack.size() > 0)
                                       stack.pop();
                       }
                       else
                       {
                               return "Invalid Expression";
                       }
                       continue;
                   }
                   // If it's an operator, we will pop stuff off the stack while the operator on top of the stack has an equal or higher precedence.
                   // The prefix ¬ pops nothing, since its operand has not been read yet.
                   while (!stack.isEmpty() && !token.equals("¬") && precedence(token) <= precedence(stack.peek()))
                   {
                       // Every listed operator outranks "(" at -1, so only a token missing from
                       // the precedence table reaches a "(" here, and that ends the conversion.
                       if(stack.peek().equals("("))
                       {
                           return "Invalid Expression";
                       }
                       // For "¬ 5 + 1" the + pops the waiting ¬, giving 5 ¬ 1 +.
                       rpn.add(stack.pop());
                   } 
               }
               // Left parentheses and operators are pushed to the stack.
               stack.push(token);
           }
        }
        //Now, we have the stack full of @input-tokens for now.  Operators still in there.
        while(!stack.isEmpty()) 
        {
            // A "(" still stacked was never closed, as in "(1 + 2".
            if(stack.peek().equals("("))
            {
                return "Invalid Expression";
            }
            rpn.add(stack.pop());
        }
        //Local Stack of values for performing the math!
        Stack<Long> localStack = new Stack<Long>();

        // The first problem met during evaluation comes back through MessageException and is
        // returned as the result text.
        try
        {
            
            String evaluationString = evaluateRpn(localStack, rpn);
            return evaluationString;
        }
        catch(MessageException e)
        {
                return e.message;
        }
    }
    //Evaluates the Reverse Polish Notation Stuff!
    public static String evaluateRpn(Stack<Long> localStack, ArrayList<String> tokens) throws MessageException
    {
         if(tokens.size()==0)
         {
             lastResult = new Long(0l);
             return lastResult.toString();
         }
         // Numbers are pushed as double bits; a known operator pops its operands, with a as the
         // right-hand one, and pushes one result, so order matters for -, ÷ and the shifts.
         for(int i = 0; i < tokens.size(); i++)
         {
                 long result = 0l;
                 if(isOperator(tokens.get(i)) || isWordOperator(tokens.get(i)))
                 {
                     // ¬ is the only unary operator; it flips every bit of the double's encoding.
                     if(tokens.get(i).equals("¬"))
                     {
                         if(localStack.size()< 1)
                                 throw new MessageException("Invalid Expression");
                         Long y = localStack.pop();
                         result = (~y);
                     }
                     else
                     {
                         if(localStack.size() < 2)
                                 throw new MessageException("Invalid Expression");
                         Long a = (localStack.pop()); //y
                         Long b = (localStack.pop()); //x
                         switch(tokens.get(i))
                         {
                             // Reached only by a lone "r", "o" or "l", which pass isWordOperator
                             // but have no case: both operands are already popped and nothing is
                             // pushed, so "5 r 3" evaluates to "0".
                             default:
                             // Unknown operators push nothing
                             continue;
                             // Arithmetic works on the double bits held in the longs
                             case "+":
                                     result = Double.doubleToRawLongBits(Double.longBitsToDouble(a) + Double.longBitsToDouble(b));
                                     break;
                             case "-":
                                     result = Double.doubleToRawLongBits(Double.longBitsToDouble(b) - Double.longBitsToDouble(a));
                                     break;
                             case "×":
                                     result = Double.doubleToRawLongBits(Double.longBitsToDouble(a) * Double.longBitsToDouble(b));
                                     break;
                             case "÷":
                                     result = Double.doubleToRawLongBits(Double.longBitsToDouble(b) / Double.longBitsToDouble(a));
                                     break;
                             case "%":
                                     // Percent of: 50 % 20 is 50 × 20 / 100 = 10.
                                     result = Double.doubleToRawLongBits(Double.longBitsToDouble(b) * Double.longBitsToDouble(a) / 100);
                                     break;
                             // The logic operators combine the encodings, not integer values: 1.0
                             // is 0x3FF0000000000000 and 2.0 is 0x4000000000000000, so 1 ∧ 2 gives
                             // 0.
                             case "∧":
                                     result = b & a;
                                     break;
                             case "⊼":
                                     result = (~(b & a));
                                     break;
                             case "∨":
                                     result = b | a;
                                     break;
                             case "⊽":
                                     result = (~(b | a));
                                     break;
                             case "⊻":
                                     result = b ^ a;
                                     break;
                                 case "≡":
                                     result = (~ (b ^ a));
                                     break;
                                 // The left operand's bits move by the right operand's double
                                 // value truncated to a whole number; Java uses only the low six
                                 // bits of a long shift count, and the rotate methods likewise. ≫
                                 // fills with zeros, ⋙ copies the sign bit.
                                 case "≪":
                                     result = b << (long)Double.longBitsToDouble(a);
                                     break;
                                 case  "≫":
                                     result = b >>> (long)Double.longBitsToDouble(a);
                                     break;
                                 case "⋙":
                                     result = b >> (long)Double.longBitsToDouble(a);
                                     break;
                                 case "ror":
                                     result = Long.rotateRight(b, (int)Double.longBitsToDouble(a));
                                     break;
                                 case "rol":
                                     result = Long.rotateLeft(b, (int)Double.longBitsToDouble(a));
                                     break;
                         }
                     }
                 }
                 else
                 {
                     //we have a number... push it to us!
                     if(tokens.get(i).length() > 62)
                     {
                         throw new MessageException("Number error");
                     }
                     else
                     {
                         // A token that is neither an operator nor a parsable double, including a
                         // misspelled word like "or", ends evaluation with "Number error".
                         try
                         {
                             // doubleToLongBits gives the bit pattern the operators above decode;
                             // parsing accepts forms such as "-2" and "1.5E-3".
                             localStack.push((Double.doubleToLongBits(Double.parseDouble(tokens.get(i)))));
                             continue;
                         }
                         catch(NumberFormatException e)
                         {
                             throw new MessageException("Number error");
                         }
                     }
                 }
                 //push the stuff to the stack, this is the final result IF NO errors are thrown.
                 //Returned some result, now push it to the top of the stack.
                 localStack.push(result);
        }
         //IF there is no error, return the formatted result.
         if(localStack.size() > 0)
         {
                lastResult = localStack.pop();
                // For "1 + 1" the stored long is the encoding of 2.0, so the text returned is
                // 4611686018427387904, not 2.
                return formatResult(lastResult);
         }
         else
         {
                 return "0";
         }
     }
    /**
     * Prints the long as a signed base-10 integer; encodings of negative doubles have the sign bit
     * set and so print as negative numbers.
     */
    public static String formatResult(Long result) 
    {   
        if(result==0l)
            return "0";
        else
            return Long.toString(result, 10);
    }
    //Check and see what level of precedence the various operands have...
    public static int precedence(String operand)
    {
        // Higher binds tighter; anything not listed, including "(" and unknown words, gets -1,
        // which lets toPostfix stop popping at a "(". Shifts, rotates, % and ¬ all bind tighter
        // than × and ÷.
        switch (operand) 
        {
            case "¬":
                    return 3;
            case "≪":
                case "≫":
                case "⋙":
                case "ror":
                case "rol":
            case "%":
                return 3;
            case "×":
            case "⊼":
            case "∧":
            case "÷":
                return 2;
            case "+":
            case "-":
            case "≡":
            case "∨":
            case "⊽":
            case "⊻":
                return 1;
            default:
                return -1;
        }
    }
    //--------------------------------------------Various helpers...--------------------------------------------------------------
    public static boolean isWordOperator(String string) {
        // The single letters let tokenize spot where a word such as ror starts; the full names are
        // what evaluateRpn treats as operators.
        if(string.equals("r")||
            string.equals("o")||
            string.equals("l")||
            string.equals("ror")||
            string.equals("rol"))
            return true;
        return false;
    }
    public static boolean isParenthesis(String string) {
        return string.equals("(") || string.equals(")");
    }
    public static boolean isOperator(String string) {
        // Covers the single-character symbols, including unary ¬; ror and rol are not among them
        // and are tested by isWordOperator.
        return string.equals("+") || string.equals("-") || string.equals("×") || string.equals("÷") || string.equals("%") || string.equals("∧") || string.equals("∨") || string.equals("⊼") || string.equals("⊽") || string.equals("⊻") || string.equals("≡") || string.equals("¬") || string.equals("≪") || string.equals("≫") || string.equals("⋙");
    }
}
