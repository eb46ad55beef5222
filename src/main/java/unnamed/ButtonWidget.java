package unnamed;

import java.util.Vector;

/**
 * Listens to a button and hands each of its presses on to its own listeners.
 */
public final class ButtonWidget implements UiListener {
    private final Button button;
    private final Vector listeners = new Vector();

    public ButtonWidget(Button button) {
        this.button = button;
        button.setListener(this);
    }

    public void addListener(UiListener listener) {
        listeners.addElement(listener);
    }

    public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    public void onEvent(UiEvent event) {
        for (int i = 0; i < listeners.size(); i++) {
            ((UiListener) listeners.elementAt(i)).onEvent(event);
        }
    }
}
