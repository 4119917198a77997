/*
 * Holds the decoded course list for a child: each entry names a course, links it to a symptom id
 * and carries a participant count and a duration.
 */
package child.sennotech.com.child.model;

import java.util.List;

/**
 * Response of courses/{kidId}: the corrective training courses for the child.
 */
public class CorrectListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One course; the int fields read 0 when the answer leaves them out.
     */
    public static class DataBean {
        private int symptomId;
        private String courseName;
        private int participatorNum;
        /** Minutes. */
        private int courseTime;

        public int getSymptomId() {
            return symptomId;
        }

        public String getCourseName() {
            return courseName;
        }

        public int getParticipatorNum() {
            return participatorNum;
        }

        public int getCourseTime() {
            return courseTime;
        }
    }
}
