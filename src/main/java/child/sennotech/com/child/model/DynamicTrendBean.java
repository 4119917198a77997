/*
 * Decodes the activity-trend answer into nested beans: a day-by-day list of float values plus
 * totals for calories, time and steps, split into walking and running parts. WalkBean gets
 * RunBean's fields by inheritance, so a change to RunBean changes both parts.
 */
package child.sennotech.com.child.model;

import java.util.List;

/**
 * Answer of GET vigorTrends (kidId, startDate, endDate):
 * {"code":200,"data":{"list":[{"value":1234.0},... one per day, in date order],
 * "cal":120,"time":95,"steps":9000,
 * "walk":{"cal":80,"time":70,"step":7000,"level":1},"run":{"cal":40,"time":25,"step":2000,"level":2}}}
 */
public class DynamicTrendBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * One ListBean per day in date order, so list.get(0) is the earliest day of the asked
         * range.
         */
        private List<ListBean> list;
        private RunBean run;
        private WalkBean walk;
        private int cal;
        private int time;
        /**
         * The total is keyed "steps" while RunBean and WalkBean use "step"; renaming either field
         * breaks its match with the answer.
         */
        private int steps;

        public List<ListBean> getList() {
            return list;
        }

        public RunBean getRun() {
            return run;
        }

        public WalkBean getWalk() {
            return walk;
        }

        public int getCal() {
            return cal;
        }

        public int getTime() {
            return time;
        }

        public int getSteps() {
            return steps;
        }

        /**
         * One day's value as a float, such as 1234.0 in the sample answer.
         */
        public static class ListBean {
            private float value;

            public float getValue() {
                return value;
            }
        }

        public static class RunBean {
            private int cal;
            private int time;
            private int step;
            /**
             * An int code per part, so walk and run each carry their own; it reads 0 when absent.
             */
            private int level;

            public int getCal() {
                return cal;
            }

            public int getTime() {
                return time;
            }

            public int getStep() {
                return step;
            }

            public int getLevel() {
                return level;
            }
        }

        /** The walking figures, in the shape of the running ones. */
        public static class WalkBean extends RunBean {
        }
    }
}
