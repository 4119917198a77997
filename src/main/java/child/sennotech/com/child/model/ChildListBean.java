package child.sennotech.com.child.model;

import java.util.List;

/**
 * Response of kids/list/{familyId}: the family's children.
 */
public class ChildListBean {

    private List<Child> data;

    public List<Child> getData() {
        return data;
    }
}
