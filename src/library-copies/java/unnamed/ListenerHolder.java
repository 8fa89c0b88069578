/*
 * Abstract holder of a key map and an insertion-ordered listener set, with an empty onRelease
 * hook.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedHashSet;

public abstract class ListenerHolder {
    public final HashMap entries = new HashMap();
    public final LinkedHashSet listeners = new LinkedHashSet();

    public void onRelease() {
    }
}
