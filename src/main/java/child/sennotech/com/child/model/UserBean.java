/*
 * Decodes a user answer into a code, a message and a nested DataBean with the profile. Only
 * nickname, role and birthday have setters, so those are the fields that can be changed in place
 * on a held DataBean; the rest keep what the server sent.
 */
package child.sennotech.com.child.model;

/**
 * A user answer: {code, message, data: {userId, familyId, nickname, role, gender, userImg,
 * birthday, userStatus}}. data is kept in MyApplication.userinfo.
 */
public class UserBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userId;
        private String familyId;
        private String nickname;
        private String role;
        /** "male" or "female" */
        private String gender;
        private String userImg;
        /** "yyyy-MM-dd" */
        private String birthday;
        /** true while a family invitation waits for an answer */
        private boolean userStatus;

        public String getUserId() {
            return userId;
        }

        public String getFamilyId() {
            return familyId;
        }

        public String getNickname() {
            return nickname;
        }

        /**
         * Changes only this object; nothing here sends the new value to the server.
         */
        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getGender() {
            return gender;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getBirthday() {
            return birthday;
        }

        /**
         * No format check is made, so the caller must pass text already in the field's date form.
         */
        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public boolean isUserStatus() {
            return userStatus;
        }
    }
}
