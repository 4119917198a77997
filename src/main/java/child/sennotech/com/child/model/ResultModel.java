/*
 * Both fields have only getters, so a decoded answer is read-only.
 */
package child.sennotech.com.child.model;

/** A bare answer: {code, message}. */
public class ResultModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
