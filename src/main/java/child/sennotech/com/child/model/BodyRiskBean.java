/*
 * Holds the decoded recent-risk answer: a status code and a list of risk entries, each tying a
 * report id to a description, an image and a level string.
 */
package child.sennotech.com.child.model;

import java.util.List;

/**
 * Response of riskDetails/recent/{kidId}: the child's recent posture and gait risks.
 */
public class BodyRiskBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One risk entry; its fields stay 0 or null unless the decoder fills them.
     */
    public static class DataBean {
        private int reportId;
        private String description;
        private String img;
        /** severe/high, mild/low or normal/extreme_low. */
        private String level;

        public int getReportId() {
            return reportId;
        }

        public String getDescription() {
            return description;
        }

        public String getImg() {
            return img;
        }

        public String getLevel() {
            return level;
        }
    }
}
