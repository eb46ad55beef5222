package unnamed;

/**
 * Places the visible children of a container one after the other: with 2, top to bottom,
 * each as wide as the container; else left to right, each as wide as it wants.
 */
public final class UiLayout {
    private final int direction;

    public UiLayout(int direction) {
        this.direction = direction;
    }

    /**
     * Sets the children's bounds, starting at the given top.
     *
     * @return the size that the children take, with the top
     */
    Size layout(Container container, int top, int width) {
        int x = 0;
        int y = top;
        int height = top;
        for (int i = 0; i < container.getChildCount(); i++) {
            Widget child = container.getChild(i);
            if (!child.isVisible()) {
                continue;
            }
            Skin skin = child.getSkin();
            int[] w = { direction == 2 ? width - skin.getMargin(1) - skin.getMargin(3) : child.getPreferredWidth() };
            int[] h = { child.getPreferredHeight() };
            child.onMeasure(w, h);
            child.setX(x + skin.getMargin(1));
            child.setY(y + skin.getMargin(0));
            child.setWidth(w[0]);
            child.setHeight(h[0]);
            if (direction == 2) {
                y += skin.getMargin(0) + h[0] + skin.getMargin(2);
                height = y;
            } else {
                x += skin.getMargin(1) + w[0] + skin.getMargin(3);
                height = Math.max(height, y + skin.getMargin(0) + h[0] + skin.getMargin(2));
            }
        }
        return new Size(direction == 2 ? width : x, height);
    }
}
