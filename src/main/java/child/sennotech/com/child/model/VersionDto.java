/*
 * Decodes the latest-version answer into a code and a DataBean with an int version code, a version
 * name, a url and an update message.
 */
package child.sennotech.com.child.model;

/** The latest app version: {code, data: {versionCode, versionName, url, updateMessage}}. */
public class VersionDto {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int, so versions can be ordered by plain comparison, which the versionName text does
         * not allow.
         */
        private int versionCode;
        private String versionName;
        private String url;
        private String updateMessage;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUrl() {
            return url;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }
    }
}
