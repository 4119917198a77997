package child.sennotech.com.child.model;

import java.io.Serializable;

/**
 * Another member of the user's family, as the member list gives it. Serializable, so it travels
 * as an intent extra.
 */
public class OtherMember implements Serializable {
    private String userId;
    private String nickname;
    private String role;
    private String gender;
    private String userImg;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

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
}
