package child.sennotech.com.child.model;

/**
 * Answer of the create and update child calls: the code and the saved child.
 */
public class ChildBean {
    private int code;
    private String message;
    private Child data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Child getData() {
        return data;
    }
}
