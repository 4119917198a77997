/*
 * Models one child as decoded from the server's kid list, with setters only for the fields the app
 * changes locally (id, gender, birthday, height, weight, scheme) and getters for the rest. Being
 * Serializable lets a whole Child go into an intent extra, so every non-transient field type,
 * SchemeData included, must stay serializable too, or writing the extra fails.
 */
package child.sennotech.com.child.model;

import java.io.Serializable;

/**
 * A child of the family as the server sends it (kids/list). Serializable, because it travels as the
 * "CHILD_DTA" extra. The birthday is in milliseconds; height and weight are whole cm and kg.
 */
public class Child implements Serializable {

    private int kidId;
    private String nickname;
    private String gender;
    private String kidImg;
    private long birthday;
    private int height;
    private int weight;
    /**
     * No setter exists, so after setHeight or setWeight this value is not recomputed and keeps
     * whatever the server sent.
     */
    private double bmi;
    private SchemeData scheme;
    /**
     * Read through isBindingState; like insoleName and insoleId it has no setter, so only the
     * server's value reaches it.
     */
    private boolean bindingState;
    private String insoleName;
    private String insoleId;

    public int getKidId() {
        return kidId;
    }

    public void setKidId(int kidId) {
        this.kidId = kidId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getKidImg() {
        return kidImg;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public double getBmi() {
        return bmi;
    }

    public SchemeData getScheme() {
        return scheme;
    }

    public void setScheme(SchemeData scheme) {
        this.scheme = scheme;
    }

    public boolean isBindingState() {
        return bindingState;
    }

    public String getInsoleName() {
        return insoleName;
    }

    public String getInsoleId() {
        return insoleId;
    }
}
