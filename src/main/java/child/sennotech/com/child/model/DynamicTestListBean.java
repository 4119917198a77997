package child.sennotech.com.child.model;

import java.util.List;

/**
 * Response of gaitReports/{kidId}: all gait reports of the child.
 */
public class DynamicTestListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** Epoch milliseconds. */
        private long creationTime;

        public long getCreationTime() {
            return creationTime;
        }
    }
}
