package unnamed;

/**
 * A press of a widget.
 */
public final class UiEvent {
    private final Object source;

    public UiEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    /**
     * @return the pressed button, or null if the source is no button
     */
    public Button getButton() {
        return source instanceof Button ? (Button) source : null;
    }
}
