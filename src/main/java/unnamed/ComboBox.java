package unnamed;

/**
 * An item widget that shows its selected item and a drop-down button.
 */
public abstract class ComboBox extends ItemWidget {
}
