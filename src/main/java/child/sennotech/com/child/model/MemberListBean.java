/*
 * Wraps a list of OtherMember entries as its data property, with a plain getter and setter.
 */
package child.sennotech.com.child.model;

import java.util.List;

public class MemberListBean {

    private List<OtherMember> data;

    public List<OtherMember> getData() {
        return data;
    }

    public void setData(List<OtherMember> data) {
        this.data = data;
    }
}
