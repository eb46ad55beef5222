package unnamed;

/**
 * Something that moves over time and is advanced by its window.
 */
public interface Updatable {
    /**
     * @return true if the state changed since the last update
     */
    boolean updateAnimation();
}
