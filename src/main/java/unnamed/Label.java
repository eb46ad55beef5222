package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A text, a picture or both, measured and drawn by the renderer.
 */
public class Label extends Widget {
    // room between the icon and the text
    private static final int SPACING = 4;
    // the text right of the icon (0 above, 1 left, 2 below)
    private static final int POSITION = 3;
    // the content centred vertically
    private static final int LAYOUT = 1;
    // the text centred against a taller icon
    private static final int ALIGNMENT = 1;
    private final String text;
    private final Controller icon;
    private boolean truncatable = true;
    private int scrollOffset;

    public Label(String text) {
        this(text, null);
    }

    public Label(Image image) {
        this(null, image);
    }

    public Label(String text, Image image) {
        this.text = text;
        this.icon = image == null ? null : new Controller(image);
        setFocusable(false);
    }

    protected String getSkinName() {
        return "Label";
    }

    public final String getText() {
        return text;
    }

    public final Controller getDefaultIcon() {
        return icon;
    }

    public final int getSpacing() {
        return SPACING;
    }

    public final int getPosition() {
        return POSITION;
    }

    public final int getLayout() {
        return LAYOUT;
    }

    public final int getAlignment() {
        return ALIGNMENT;
    }

    public final boolean isTruncatable() {
        return truncatable;
    }

    /**
     * @return whether a text that does not fit scrolls instead of being cut
     */
    public final boolean isScrollable() {
        return !truncatable;
    }

    /**
     * The renderer's answer to a text that does not fit: it is cut with "..." if the label is at
     * least minWidth wide, else it scrolls.
     */
    public final void truncate(long minWidth, boolean cut) {
        truncatable = cut && getWidth() >= minWidth;
    }

    public final int getScrollOffset() {
        return scrollOffset;
    }

    public final void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    /**
     * Moves a scrolling text one pixel on.
     */
    public final void updateScroll() {
        scrollOffset--;
    }

    protected Size createPreferredSize() {
        return UiManager.getInstance().getMetrics().measureLabel(this);
    }

    public void paintContent(Graphics2 g) {
        UiManager.getInstance().getMetrics().drawLabel(g, this);
    }
}
