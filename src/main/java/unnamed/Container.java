/*
 * Holds child widgets in insertion order, paints them in that order and finds the topmost visible
 * one under a point. Adding a child sets its parent, attaches it if this container is already
 * attached and marks the layout as needed; the layout object computes the preferred size.
 */
package unnamed;

import java.util.Vector;

/**
 * A widget that holds other widgets and places them with its layout.
 */
public class Container extends Widget {
    private final Vector children = new Vector();
    private UiLayout layout = new UiLayout(2);

    public void setLayout(UiLayout layout) {
        this.layout = layout;
        setNeedsLayout(true);
    }

    /**
     * The child gets its parent before attach, and the layout is marked stale last, after the
     * child is fully in place.
     */
    public void add(Widget child) {
        children.addElement(child);
        child.setParent(this);
        addChild(child);
        if (isAttached()) {
            child.attach();
        }
        setNeedsLayout(true);
    }

    public final int getChildCount() {
        return children.size();
    }

    public final Widget getChild(int index) {
        return (Widget) children.elementAt(index);
    }

    void childStyleChanged() {
        setNeedsLayout(true);
    }

    /**
     * @return the room above the children
     */
    protected int getTop() {
        // A hook for subclasses that reserve room at the top; the layout receives it as its
        // starting offset.
        return 0;
    }

    protected Size createPreferredSize() {
        return layout.layout(this, getTop(), getWidth() - getMaxScrollY());
    }

    public void paintContent(Graphics2 g) {
        // Children are drawn relative to this container's position; the translate back must
        // follow, or every later drawing would be shifted.
        g.translate(getX(), getY());
        for (int i = 0; i < children.size(); i++) {
            getChild(i).render(g, false);
        }
        g.translate(-getX(), -getY());
    }

    void attach() {
        super.attach();
        for (int i = 0; i < children.size(); i++) {
            getChild(i).attach();
        }
    }

    /**
     * @return the innermost visible widget at a point of the screen, or null
     */
    public Widget getChildAt(int x, int y) {
        // Walks from the last child to the first, so a child added later, which is painted over
        // earlier ones, wins where they overlap. Inside a nested container the search goes on, and
        // a hit on that container with no child under the point gives null, not the container.
        for (int i = children.size() - 1; i >= 0; i--) {
            Widget child = getChild(i);
            if (child.isVisible() && child.contains(x, y)) {
                return child instanceof Container ? ((Container) child).getChildAt(x, y) : child;
            }
        }
        return null;
    }
}
