package unnamed;

/**
 * The decorator each widget gives its skin: fills the widget's area with its background colour
 * (the highlight colour while the widget is flipped, that is focused) and draws its border.
 */
public final class Callback implements Decorator, Background {
    private final Widget widget;

    public Callback(Widget widget) {
        this.widget = widget;
    }

    public void paint(Graphics2 g, Rect area) {
        Skin skin = widget.getSkin();
        int color = widget.isFlipped() ? skin.getFillColorFlipped() : skin.getBackgroundColor();
        if (color != -1) {
            g.fillRect(area.getX(), area.getY(), area.getSize().getWidth(), area.getSize().getHeight(), color);
        }
    }

    public boolean isSelfRendering() {
        return false;
    }

    public void paint(Graphics2 g, Widget target) {
        paint(g, new Rect(target.getX(), target.getY(), target.getWidth(), target.getHeight()));
    }

    /**
     * Draws the border in the colour already set, as wide as the skin's border.
     */
    public void paintBorder(Graphics2 g, Widget target) {
        Skin skin = target.getSkin();
        for (int i = 0; i < skin.getBorderWidth(); i++) {
            int w = target.getWidth() - 1 - 2 * i;
            int h = target.getHeight() - 1 - 2 * i;
            if (skin.isRounded()) {
                g.drawRoundRect(target.getX() + i, target.getY() + i, w, h, 6, 6);
            } else {
                g.drawRect(target.getX() + i, target.getY() + i, w, h);
            }
        }
    }

    /**
     * @return this: the flipped state is read from the widget when painting
     */
    public Background getFlipped() {
        return this;
    }
}
