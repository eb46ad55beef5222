package unnamed;

/**
 * Told of presses.
 */
public interface UiListener {
    void onEvent(UiEvent event);
}
