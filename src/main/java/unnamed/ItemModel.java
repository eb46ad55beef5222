/*
 * Supplies the items, their count and the selected index.
 */
package unnamed;

public interface ItemModel {
    int getCount();

    Object getItem(int index);

    int getSelectedIndex();
}
