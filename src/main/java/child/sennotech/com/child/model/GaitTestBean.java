package child.sennotech.com.child.model;

import java.util.List;

/**
 * Response of gaitReports/recent/{kidId}: the child's recent gait tests, each a group of rated
 * positions with their risk level.
 */
public class GaitTestBean {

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
            /** high, low or extreme_low; null when not rated. */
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
