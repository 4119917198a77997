/*
 * Carries the decoded list of all posture reports of a child; each entry gives a numeric id, a
 * uuid string, a name and the report time.
 */
package child.sennotech.com.child.model;

import java.util.List;

/**
 * Response of postureReports/{kidId}: all posture reports of the child.
 */
public class BodyTestListBean {

    /**
     * Null when the answer has no list, so callers must check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int reportId;
        private String uuid;
        /** Epoch milliseconds. */
        private long reportTime;
        private String reportName;

        public int getReportId() {
            return reportId;
        }

        public String getUuid() {
            return uuid;
        }

        public long getReportTime() {
            return reportTime;
        }

        public String getReportName() {
            return reportName;
        }
    }
}
