package unnamed;

/**
 * The measures and common drawing of the toolkit; the renderer extends it and listens
 * to the widgets that are registered with it.
 */
public abstract class Metrics implements Listener {
    private static final int SCROLL_BAR_SIZE = 4;
    // milliseconds that a scroll to a focused widget takes
    private static final int SCROLL_DURATION = 300;

    public static int getScrollBarWidth() {
        return SCROLL_BAR_SIZE;
    }

    public static int getScrollBarHeight() {
        return SCROLL_BAR_SIZE;
    }

    public int getScrollDuration() {
        return SCROLL_DURATION;
    }

    public abstract void dispatch(Widget widget);

    public final void register(Widget widget) {
        dispatch(widget);
    }

    /**
     * Sets the widget's font and text colour; its background is its skin's decorator's.
     */
    public void drawFrame(Graphics2 g, Widget widget) {
        Skin skin = widget.getSkin();
        g.setFont(skin.getFont());
        g.setColor(skin.getTextColor());
    }

    /**
     * Draws the vertical scroll bar along the widget's right edge.
     *
     * @param offset the part of the content above the view
     * @param size the part of the content in view
     */
    public void paintScrollBar(Graphics2 g, Widget widget, float offset, float size) {
        if (size >= 1) {
            return;
        }
        Skin skin = UiManager.getInstance().getSkin("Scroll");
        int x = widget.getX() + widget.getWidth() - SCROLL_BAR_SIZE;
        int height = widget.getHeight();
        g.fillRect(x, widget.getY(), SCROLL_BAR_SIZE, height, skin.getSecondaryColor());
        g.fillRect(x, widget.getY() + (int) (offset * height), SCROLL_BAR_SIZE, Math.max(2, (int) (size * height)), skin.getColor());
    }
}
