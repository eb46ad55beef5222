package unnamed;

/**
 * An animated skin icon that knows which part of its widget it changed.
 */
public interface LayoutProvider {
    Rect getDirtyBounds();
}
