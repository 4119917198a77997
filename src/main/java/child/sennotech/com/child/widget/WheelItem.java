/*
 * Serializable item type that supplies a name string through getName.
 */
package child.sennotech.com.child.widget;

import java.io.Serializable;

public interface WheelItem extends Serializable {

    public String getName();
}
