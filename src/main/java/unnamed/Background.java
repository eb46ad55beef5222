package unnamed;

/**
 * A background that paints a widget's area and its border itself.
 */
public interface Background {
    boolean isSelfRendering();

    void paint(Graphics2 g, Widget widget);

    void paintBorder(Graphics2 g, Widget widget);

    Background getFlipped();
}
