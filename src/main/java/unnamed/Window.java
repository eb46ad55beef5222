package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The root of a widget tree: shown on the key mapper's canvas, with a title bar painted over its
 * top; it moves the focus with the keys, presses buttons and scrolls.
 */
public class Window extends Container implements Decorator {
    private final Label header;
    private boolean headerVisible = true;
    private boolean scrollable;
    private UiListener listener;
    private Widget focused;
    private Widget dragged;
    private final Vector updatables = new Vector();
    private int animated;

    public Window(String title) {
        header = new Label(title);
        header.setSkin(UiManager.getInstance().getSkin("Title"));
    }

    protected String getSkinName() {
        return "Window";
    }

    public Window getRoot() {
        return this;
    }

    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
        setNeedsLayout(true);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        setNeedsLayout(true);
    }

    public boolean isVerticalScroll() {
        return scrollable;
    }

    /**
     * @param listener told of the presses of the buttons that have no listener of their own
     */
    public void setListener(UiListener listener) {
        this.listener = listener;
    }

    protected int getTop() {
        return headerVisible ? header.getPreferredHeight() : 0;
    }

    public void show() {
        attach();
        setSelected(true);
        KeyMapper.getInstance().show(this);
        onShow();
    }

    /**
     * Called when shown: lays the widgets out and focuses the first one in view.
     */
    protected void onShow() {
        layout(KeyMapper.getInstance().getWidth(), KeyMapper.getInstance().getHeight());
        focus(null);
        refreshFocus();
    }

    final void layout(int width, int height) {
        setWidth(width);
        setHeight(height);
        header.setWidth(width);
        header.setHeight(getTop());
        setNeedsLayout(true);
        scrollBy(0);
        widgetChanged(this);
    }

    /**
     * Advances the animations, paints the window and asks for the next frame while anything moves.
     */
    final void draw(Graphics2 g) {
        boolean changed = animated > 0;
        for (int i = 0; i < updatables.size(); i++) {
            changed |= ((Updatable) updatables.elementAt(i)).updateAnimation();
        }
        render(g, false);
        Decorator overlay = getOverlay();
        if (overlay != null) {
            overlay.paint(g, getLayoutBounds());
        }
        if (changed) {
            widgetChanged(this);
        }
    }

    /**
     * Paints the title bar over the top of the window.
     */
    public void paint(Graphics2 g, Rect area) {
        header.setX(area.getX());
        header.setY(area.getY());
        header.render(g, false);
    }

    public Decorator getOverlay() {
        return headerVisible ? this : null;
    }

    public void handleKey(int keysym) {
        super.handleKey(keysym);
        if (KeyMapper.getInstance().getGameAction(keysym) == Canvas.FIRE && focused != null) {
            press(focused);
        }
    }

    public void onKeyDown(int keysym) {
        int action = KeyMapper.getInstance().getGameAction(keysym);
        if (action == Canvas.UP || action == Canvas.DOWN) {
            moveFocus(action == Canvas.DOWN ? 1 : -1);
        }
    }

    /**
     * Focuses the next widget in the direction if it is in view, else scrolls that way.
     */
    private void moveFocus(int direction) {
        Vector list = getFocusables(this, new Vector());
        int index = focused == null ? (direction > 0 ? 0 : list.size() - 1) : list.indexOf(focused) + direction;
        Widget next = index >= 0 && index < list.size() ? (Widget) list.elementAt(index) : null;
        if (next != null && (!scrollable || isInView(next))) {
            focus(next);
            // bring it wholly into view, below the title bar
            if (next.getY() + next.getHeight() > getOffsetY() + getHeight()) {
                scrollBy(next.getY() + next.getHeight() - getOffsetY() - getHeight());
            } else if (next.getY() < getOffsetY() + getTop()) {
                scrollBy(next.getY() - getOffsetY() - getTop());
            }
        } else {
            scrollBy(direction * getHeight() / 4);
        }
        widgetChanged(this);
    }

    private void scrollBy(int delta) {
        int max = Math.max(0, getPreferredHeight() - getHeight());
        setOffsetY(Math.max(0, Math.min(max, getOffsetY() + delta)));
    }

    private static Vector getFocusables(Container container, Vector list) {
        for (int i = 0; i < container.getChildCount(); i++) {
            Widget child = container.getChild(i);
            if (child instanceof Container) {
                getFocusables((Container) child, list);
            } else if (child.canTakeFocus()) {
                list.addElement(child);
            }
        }
        return list;
    }

    private boolean isInView(Widget widget) {
        return widget.getY() < getOffsetY() + getHeight() && widget.getY() + widget.getHeight() > getOffsetY() + getTop();
    }

    private void focus(Widget widget) {
        if (focused != null) {
            focused.setFlipped(false);
        }
        focused = widget;
        if (widget != null) {
            widget.setFlipped(true);
        }
    }

    /**
     * Keeps the focus on a widget that can take it and is in view, else moves it to the first such widget.
     */
    public void refreshFocus() {
        if (focused == null || !focused.canTakeFocus() || !isInView(focused)) {
            Vector list = getFocusables(this, new Vector());
            Widget first = null;
            for (int i = 0; i < list.size() && first == null; i++) {
                if (isInView((Widget) list.elementAt(i))) {
                    first = (Widget) list.elementAt(i);
                }
            }
            focus(first);
        }
    }

    /**
     * Hands a press of a button to its own listener, else to the window's.
     */
    private void press(Widget widget) {
        if (widget instanceof Button && widget.canTakeFocus()) {
            UiListener target = ((Button) widget).getListener() != null ? ((Button) widget).getListener() : listener;
            if (target != null) {
                target.onEvent(new UiEvent(widget));
            }
        }
    }

    final void pointerDragged(int x, int y) {
        // only a scrolling window drags; the root has no parent to hand the drag on to
        if (scrollable) {
            onDrag(x, y);
            widgetChanged(this);
        }
    }

    final void pointerReleased(int x, int y) {
        if (dragged != null) {
            dragged.releaseDrag(x, y);
            dragged = null;
            return;
        }
        Widget widget = getChildAt(x, y);
        if (widget != null && widget.canTakeFocus()) {
            focus(widget);
            widgetChanged(widget);
            press(widget);
        }
    }

    public void startDrag(Widget widget) {
        dragged = widget;
    }

    public void addUpdatable(Widget widget) {
        if (!updatables.contains(widget)) {
            updatables.addElement(widget);
        }
    }

    public void removeUpdatable(Widget widget) {
        updatables.removeElement(widget);
    }

    public void addAnimated() {
        animated++;
    }

    public void removeAnimated() {
        animated--;
    }

    public void widgetChanged(Widget widget) {
        KeyMapper.getInstance().repaint();
    }
}
