package unnamed;

/**
 * Told when a child widget has been added to or removed from the widget it listens to.
 */
public interface Listener {
    void afterLayout(Widget widget);
}
