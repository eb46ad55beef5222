package unnamed;

/**
 * Paints something into an area: a widget's background, a window's overlay.
 */
public interface Decorator {
    void paint(Graphics2 g, Rect area);
}
