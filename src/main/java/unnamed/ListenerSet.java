/*
 * Notifies its listeners, each held once, in the order they were added.
 */
package unnamed;

import java.util.Vector;

public final class ListenerSet {
    private final Vector listeners = new Vector();

    public void add(Listener listener) {
        // Duplicates are found with equals and ignored.
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void fire(Widget widget) {
        for (int i = 0; i < listeners.size(); i++) {
            ((Listener) listeners.elementAt(i)).afterLayout(widget);
        }
    }
}
