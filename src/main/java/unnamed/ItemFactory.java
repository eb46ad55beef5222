/*
 * Turns one model item into the widget that shows it.
 */
package unnamed;

public interface ItemFactory {
    /**
     * Builds a widget for the item at index, told whether it is selected.
     */
    Widget createItem(Object item, int index, boolean selected);
}
