package unnamed;

/**
 * A widget that shows the items of a model, each made into a widget by a factory.
 */
public abstract class ItemWidget extends Widget {
    public abstract ItemModel getItemModel();

    public abstract ItemFactory getItemFactory();

    public abstract int getItemSpacing();
}
