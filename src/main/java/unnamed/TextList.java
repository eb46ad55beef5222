package unnamed;

/**
 * A list of texts, as the renderer measures and draws it.
 */
public abstract class TextList extends Widget {
    public abstract int getItemCount();

    public abstract String getItemText(int index);

    public abstract int getSpacing();

    /**
     * @return the list's constraints, as a TextField's: PASSWORD masks the texts
     */
    public abstract int getConstraints();

    public abstract int getColumns();

    public abstract int getRows();

    public abstract String getPrototypeText();
}
