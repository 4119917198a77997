package child.sennotech.com.child.model;

import java.util.List;

/**
 * Answer of the gait-report endpoint: a code and, when asked which days the server lacks, those
 * dates ("yyyy-MM-dd").
 */
public class ExitDateBean {
    private int code;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}
