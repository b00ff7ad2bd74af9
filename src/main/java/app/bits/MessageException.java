/*
 * Checked exception whose text is kept only in the public message field.
 */
package app.bits;

public class MessageException extends Exception {
    public String message = "";
    public MessageException(String message){
        this.message = message;
    }
}
