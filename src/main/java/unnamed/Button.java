package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A label that can be focused and pressed.
 */
public class Button extends Label {
    private UiListener listener;

    public Button(String text, Image image) {
        super(text, image);
        setFocusable(true);
    }

    protected String getSkinName() {
        return "Button";
    }

    /**
     * @param listener told of this button's presses instead of its window's listener
     */
    public final void setListener(UiListener listener) {
        this.listener = listener;
    }

    final UiListener getListener() {
        return listener;
    }

    /**
     * @return the one icon, for every state
     */
    public final Controller getHoverIcon() {
        return getDefaultIcon();
    }

    public final Controller getSelectedIcon() {
        return getDefaultIcon();
    }

    /**
     * @return 0 while focused, else 2
     */
    public final int getState() {
        return isFlipped() ? 0 : 2;
    }

    protected Size createPreferredSize() {
        return UiManager.getInstance().getMetrics().measureButton(this);
    }

    public void paintContent(Graphics2 g) {
        UiManager.getInstance().getMetrics().drawButton(g, this);
    }
}
