package child.sennotech.com.child.model;

/**
 * Answer that carries only a code and a message.
 */
public class CodeBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
