/*
 * Holds the decoded article list for the home tab; each entry carries a logo, a title, a source
 * name and a read count.
 */
package child.sennotech.com.child.model;

import java.util.List;

/**
 * Response of articles/: the articles listed on the home tab.
 */
public class HomeTipsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String logo;
        private String title;
        private String articleSource;
        /**
         * Read count as an int; 0 when the answer omits it.
         */
        private int readingNum;

        public String getLogo() {
            return logo;
        }

        public String getTitle() {
            return title;
        }

        public String getArticleSource() {
            return articleSource;
        }

        public int getReadingNum() {
            return readingNum;
        }
    }
}
