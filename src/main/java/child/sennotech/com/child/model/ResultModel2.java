package child.sennotech.com.child.model;

/**
 * Answer whose data is a flag; for a deleted child, true means it had an insole bound.
 */
public class ResultModel2 {
    private int code;
    private boolean data;
    private String message;

    public int getCode() {
        return code;
    }

    public boolean isData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
