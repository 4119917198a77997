/*
 * Serializable bean carrying a scheme's name, an image string and a participant count, with plain
 * accessors and a one-line toString.
 */
package child.sennotech.com.child.model;

import java.io.Serializable;

public class SchemeData implements Serializable {

    private String schemeName;
    private String schemeImg;
    /**
     * Boxed Integer, so the count can be null when unset; toString then prints null rather than 0,
     * and unboxing the getter's result into an int would throw a NullPointerException.
     */
    private Integer participatorNum;



    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getSchemeImg() {
        return schemeImg;
    }

    public void setSchemeImg(String schemeImg) {
        this.schemeImg = schemeImg;
    }

    public Integer getParticipatorNum() {
        return participatorNum;
    }

    public void setParticipatorNum(Integer participatorNum) {
        this.participatorNum = participatorNum;
    }

    @Override
    public String toString() {
        return "SchemeData{" +
                "schemeName='" + schemeName + '\'' +
                ", schemeImg='" + schemeImg + '\'' +
                ", participatorNum=" + participatorNum +
                '}';
    }
}
