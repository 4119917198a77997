package child.sennotech.com.child.model;

import java.util.List;

/**
 * Response of postureReports/recent/{kidId}: the child's recent posture tests, each a group of
 * body positions with their risk level.
 */
public class BodyTestBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String positionImg;
        private String description;
        private List<PositionBean> position;

        public String getPositionImg() {
            return positionImg;
        }

        public String getDescription() {
            return description;
        }

        public List<PositionBean> getPosition() {
            return position;
        }

        public static class PositionBean {
            private String name;
            private int reportId;
            /** severe, mild or normal; null when not rated. */
            private String level;

            public String getName() {
                return name;
            }

            public int getReportId() {
                return reportId;
            }

            public String getLevel() {
                return level;
            }
        }
    }
}
