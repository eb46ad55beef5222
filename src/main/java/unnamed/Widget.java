/*
 * Base element of a Canvas-based widget tree. It holds a position and size relative to its parent,
 * a lazily measured preferred size, scroll offsets and a skin that supplies its backgrounds,
 * borders and colours. Painting runs through paintChildren, which clips to every ancestor, then
 * render, which draws the skin, the scrolled content, the scroll bars and the border. Drags on a
 * selected scrolling widget move its offset and end in a fling, while layoutChild scrolls a child
 * into view, animating when selected. The root Window drives updateAnimation for registered
 * widgets, and invalidation, dirty bounds and layout flags travel up the parent chain.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Implements Updatable so the root Window can call updateAnimation each frame while this widget is
 * registered through addUpdatable.
 */
public class Widget implements Updatable {
    private boolean enabled = true;
    private boolean visible = true;
    private boolean detached;
    private boolean fullClip;
    /**
     * Position relative to the parent plus the actual laid-out size, kept apart from
     * preferredSize, which only records what the widget asks for.
     */
    private Rect bounds = new Rect(0, 0, new Size(0, 0));
    /**
     * Scroll offset on the horizontal axis; getAbsoluteX subtracts it, so children move left as it
     * grows.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Created lazily by ensurePreferredSize and rebuilt whenever needsLayout is set, unless an
     * explicit size has pinned it.
     */
    private Size preferredSize;
    private Skin skin;
    private Container parent;
    private boolean flipped = false;
    private boolean interactive = true;
    private ListenerSet listeners = new ListenerSet();
    private boolean hovered = false;
    /**
     * Starts true so the first preferred-size query runs createPreferredSize.
     */
    private boolean needsLayout = true;
    private boolean focusable = true;
    private boolean autoScale = true;
    private boolean selected;
    private int scrollDuration;

    // drag related
    private Spring scrollAnim;
    /**
     * Momentum animation started by releaseDrag and read by updateAnimation until it finishes or
     * stopFling clears it.
     */
    private Spring flingAnim;
    private boolean dragging;
    /**
     * dragStart and dragTarget hold -1 when no animated scroll-to-child is pending;
     * updateAnimation tests dragTarget against -1.
     */
    private int dragStart = -1;
    private int dragTarget = -1;
    private int lastPos;
    private int prevPos;
    /**
     * Two-slot ring buffers of recent touch samples, with touchIndex as the next slot to write;
     * releaseDrag takes the fling velocity from the two slots.
     */
    private long[] touchTimes = new long[2];
    private int[] touchPositions = new int[2];
    private int touchIndex = 0;
    private boolean attached;
    /**
     * Dirty region reported upwards, where null means none; writes go through setCachedBounds
     * under lock.
     */
    private Rect cachedBounds = null;
    private Object lock = new Object();
    /**
     * Once set by setSize or setPreferredSize, ensurePreferredSize stops recomputing the preferred
     * size, and no code here clears it.
     */
    private boolean sizeSet = false;
    
    /**
     * Calls the overridable getSkinName while the superclass is still being built, so overrides
     * must not depend on subclass fields, which are not yet initialised.
     */
    protected Widget() {
        this.skin = UiManager.getInstance().getSkin(getSkinName());
        // some widgets don't much care about the skin
        if (this.skin != null) {
            // Registers with the skin and installs a Callback as its decorator, which replaces any
            // decorator the skin already had.
            skin.addWidget(this);
            skin.setDecorator(new Callback(this));
        }
        // Read once here, so later changes to the metrics do not reach existing widgets.
        scrollDuration = UiManager.getInstance().getMetrics().getScrollDuration();
    }

    public final int getX() {
        return bounds.getX();
    }
    
    public final int getY() {
        return bounds.getY();
    }

    /**
     * Checks the visibility of this widget.
     * 
     * @return <code>true</code> if visible, <code>false</code> otherwise
     */
    public final boolean isVisible() {
        return visible;
    }

    public final Rect getCachedBounds() {
        return cachedBounds;
    }
    
    public final void setCachedBounds(Rect bounds) {
        synchronized (lock) { 
            this.cachedBounds = bounds;
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final int getWidth() {
        return bounds.getSize().getWidth();
    }
    
    public final int getHeight() {
        return bounds.getSize().getHeight();
    }
    
    public final void setX(int x) {
        this.bounds.setX(x);
    }
    
    public final void setY(int y) {
        this.bounds.setY(y);
    }
    
    /**
     * Writes the preferred size, not the bounds; the first ensurePreferredSize call may still
     * rebuild the size before sizeSet pins it.
     */
    public final void setSize(Size size) {
        this.ensurePreferredSize().setWidth(size.getWidth());
        this.ensurePreferredSize().setHeight(size.getHeight());
        sizeSet = true;
    }
    
    public final Size getPreferredSize() {
        return ensurePreferredSize();
    }
    
    public final int getPreferredWidth() {
        return ensurePreferredSize().getWidth();
    }
    
    public final int getPreferredHeight() {
        return ensurePreferredSize().getHeight();
    }
    
    /**
     * Changes the actual bounds directly and leaves the preferred size alone.
     */
    public final void setWidth(int width) {
        bounds.getSize().setWidth(width);
    }
    
    public final void setHeight(int height) {
        bounds.getSize().setHeight(height);
    }
    
    public final void setPreferredSize(Size size) {
        Size target = ensurePreferredSize();
        target.setWidth(size.getWidth());
        target.setHeight(size.getHeight());
        sizeSet = true;
    }
    
    /**
     * Gets the name of the skin for this widget.
     * @return a <b>String</b> or <b>null</b> if there is no matching skin
     */
    protected String getSkinName() {
        return null;
    }
    
    public final Container getParent() {
        return parent;
    }
    
    final void setParent(Container parent) {
        this.parent = parent;
    }
    
    /**
     * @see Listener
     */
    public final void addListener(Listener listener) {
        listeners.add(listener);
    }
    
    protected void onReset() {
    }
    
    protected boolean isAnimated() {
        return false;
    }
    
    /**
     * Detached children are ignored entirely. Otherwise listeners are told about the child, the
     * onAdded hook runs, and an animated widget tells its root through addAnimated.
     */
    final void addChild(Widget child) {
        if (child.detached ) {
            return;
        }
        listeners.fire(child);
        onAdded();
        if (isAnimated()) {
            Window root = getRoot();
            if (root != null) {
                root.addAnimated();
            }
        }
    }
    
    /**
     * Mirror of addChild, except the root is notified before the listeners fire and onRemoved runs
     * last.
     */
    final void removeChild(Widget child) {
        if (child.detached) {
            return;
        }
        if (isAnimated()) {
            Window root = getRoot();
            if (root != null) {
                root.removeAnimated();
            }
        }
        listeners.fire(child);
        onRemoved();
    }

    void onFocusLost() {
    }

    void onAdded() {
    }
    
    void onRemoved() {
    }
    
    /**
     * Builds the widget's rectangle from its absolute position and has paintTree draw the parent
     * chain's backgrounds behind it.
     */
    public final void paint(Graphics2 g) {
        Rect clip = new Rect(getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight());
        paintTree(g, this.parent, this, clip);
    }
    
    /**
     * Sums each level's bounds x minus its own scroll offset up to the top. Example: a parent at
     * x=10 with no offset and a child at x=5 with offsetX=3 give 5-3+10 = 12.
     */
    public final int getAbsoluteX() {
        int x = this.bounds.getX() - offsetX;

        if (this.parent != null) {
            x += this.parent.getAbsoluteX();
        }

        return x;
    }
    
    public final int getAbsoluteY() {
        int y = this.bounds.getY() - offsetY;
        
        if (this.parent != null) {
            y += this.parent.getAbsoluteY();
        } 

        return y;
    }
    
    /**
     * Returns without drawing when invisible or when the bounds miss the current clip, and
     * restores the clip captured here on every path that draws.
     */
    final void render(Graphics2 g, boolean paintChildren) {
        if (!this.visible) {
            return;
        }
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipW = g.getClipWidth();
        final int clipH = g.getClipHeight();
        
        if (!bounds.intersects(clipX, clipY, clipW, clipH)) {
            return;
        }
        
        g.clipRect(this.bounds.getX(), this.bounds.getY(), getWidth(), getHeight());
        onPaint(g);
        if (hasScrolling()) {
            // translate to paint only the visible area
            g.translate(-offsetX, -offsetY);
            paintContent(g);
            g.translate(offsetX, offsetY);
            if (this.autoScale) {
                if (isHorizontalScroll()) {
                    // horizontal scroll bar along the bottom edge
                    float offset = (float) offsetX / getPreferredWidth();
                    float size = (float) getWidth() / getPreferredWidth();
                    int barX = this.bounds.getX();
                    // The bar sits along the bottom edge, with its thickness taken from Metrics.
                    int barY = this.bounds.getY() + getHeight() - Metrics.getScrollBarHeight();
                    int barWidth = getWidth();
                    Skin scrollSkin = UiManager.getInstance().getSkin("Scroll");
                    g.setColor(scrollSkin.getColor());
                    int barHeight = Metrics.getScrollBarHeight();
                    Decorator scrollDecorator = scrollSkin.getDecorator();
                    if (scrollDecorator != null) {
                        scrollDecorator.paint(g, new Rect(barX, barY, barWidth, barHeight));
                    } else {
                        g.fillRect(barX, barY, barWidth, barHeight, scrollSkin.getBackgroundColor());
                    }
                    g.setColor(scrollSkin.getSecondaryColor());
                    // The track is inset by 1 px on each side in the secondary colour, and the
                    // thumb is then drawn over it in the primary colour.
                    g.fillRoundRect(barX + 1, barY, barWidth - 2, barHeight, 10, 10);
                    g.setColor(scrollSkin.getColor());
                    g.fillRoundRect(barX + (int) (barWidth * offset), barY, (int) (barWidth * size), barHeight, 10, 10);
                }
                if (isVerticalScroll()) {
                    paintScrollBars(g);
                }
            }
        } else {
            // no scrolling so we can just do this
            paintContent(g);
        }

        // paint the border of the background over the content
        if (hasBackground()) {
            // The border is drawn after the content so it overlays whatever the content drew near
            // the edges.
            Background decorator = getDecorator();
            if (decorator != null) {
                // The flipped colour is used only while the widget is interactive; a
                // non-interactive widget always gets the normal colour.
                if (interactive) {
                    if (flipped) {
                        g.setColor(skin.getFlippedColor());
                    } else {
                        g.setColor(skin.getColor());
                    }
                } else {
                    g.setColor(skin.getColor());
                }
                decorator.paintBorder(g, this);
            }
        }
        
        if (paintChildren && this.parent != null) {
            // step through the ancestors in absolute coordinates
            Container element = this.parent;

            // The current translation is cleared for the walk over the ancestors in absolute
            // coordinates and put back after it.
            int savedTx = g.getTranslateX();
            int savedTy = g.getTranslateY();
            g.translate(-savedTx, -savedTy);
            while (element != null) {
                int tx = element.getAbsoluteX() + ((Widget) element).offsetX;
                int ty = element.getAbsoluteY() + ((Widget) element).offsetY;
                g.translate(tx, ty);
                g.translate(-tx, -ty);

                element = ((Widget) element).parent;
            }

            g.translate(savedTx, savedTy);

        }

        // Restores the caller's clip, which clipRect above had narrowed to this widget.
        g.setClip(clipX, clipY, clipW, clipH);


    }

    /**
     * Vertical counterpart of the horizontal bar math. Example: offsetY=30, preferred height 120,
     * height 60 give 0.25 and 0.5, which are passed to Metrics to draw.
     */
    protected void paintScrollBars(Graphics2 g) {
        final float offset = (float) offsetY / getPreferredHeight();
        final float size = (float) getHeight() / getPreferredHeight();
        UiManager.getInstance().getMetrics().paintScrollBar(g, this, offset, size);
    }

    /**
     * <p>
     * Paints this widget at its position within the root, clipped by the visible
     * areas of its ancestors.
     * </p>
     * 
     * @param g the graphics object
     * @param paintBackgrounds whether the backgrounds behind this widget are painted first
     * @see #paint(Graphics2)
     */
    public final void paintChildren(Graphics2 g, boolean paintBackgrounds) {
        // The clip is saved here so the ancestor clipping below does not leak to the caller.
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipW = g.getClipWidth();
        final int clipH = g.getClipHeight();
        // Accumulates the origin of this widget's parent in absolute coordinates while walking up
        // the ancestors.
        int absSourceX = 0;
        int absSourceY = 0;
        Container target = this.parent;

        // A widget with fullClip set skips the ancestor walk and is clipped only to its own
        // bounds.
        if (!fullClip) {
            while (target != null) {
                absSourceX += ((Widget) target).bounds.getX();
                absSourceY += ((Widget) target).bounds.getY();

                // Offsets are subtracted only on axes the ancestor actually scrolls.
                if (target.isHorizontalScroll()) {
                    absSourceX -= target.getOffsetX();
                }
                if (target.isVerticalScroll()) {
                    absSourceY -= target.getOffsetY();
                }

                int tx = target.getAbsoluteX() + target.getOffsetX();
                int ty = target.getAbsoluteY() + target.getOffsetY();

                // clip to the visible area of the ancestor
                g.clipRect(tx, ty, target.getWidth(), target.getHeight());

                // A fullClip ancestor resets the accumulated origin to its own bounds and ends the
                // walk, so ancestors above it neither clip nor shift this widget.
                if (((Widget) target).fullClip) {
                    // reset coordinates
                    absSourceX = ((Widget) target).bounds.getX();
                    absSourceY = ((Widget) target).bounds.getY();

                    g.clipRect(((Widget) target).bounds.getX(), ((Widget) target).bounds.getY(), target.getWidth(), target.getHeight());
                    break;
                }

                target = ((Widget) target).parent;
            }
        }

        // Final clip to this widget's own rectangle at the accumulated origin.
        g.clipRect(absSourceX + this.bounds.getX(), absSourceY + this.bounds.getY(), getWidth(), getHeight());

        if (paintBackgrounds) {
            paint(g);
        }

        // render draws at bounds coordinates, so translating by the accumulated origin puts the
        // output at the right absolute place; the translation is undone right after.
        g.translate(absSourceX, absSourceY);
        render(g, true);

        // go back to original point
        g.translate(-absSourceX, -absSourceY);

        // The window's overlay decorator, if any, is painted last, over the whole window bounds.
        final Window window = getRoot();
        if (window != null) {
            Decorator decorator = window.getOverlay();
            if (decorator != null)
            decorator.paint(g, ((Widget) window).bounds);
        }
        
        g.setClip(clipX, clipY, clipW, clipH);
        
    }
    
    /**
     * Paints the background of the target, first painting the backgrounds of its
     * ancestors when the target has a background colour.
     *
     * @param g
     * @param target
     * @param childWidget the widget whose ancestors are painted
     * @param region
     */
    private void paintTree(Graphics2 g, Widget target, Widget childWidget, Rect region) {
        // Recursion ends at a null target. A target with a background colour other than -1 first
        // paints its parent chain, so the climb stops at the first ancestor whose colour is -1,
        // and painting then runs outermost first. Example: T has a colour and its parent P has -1,
        // so P is painted and then T. Every target reached must have a skin.
        if (target == null) {
            return;
        }
        boolean hasDecorator = target.skin.getBackgroundColor() != -1;
        if (hasDecorator) {
            paintTree(g, target.parent, target, region);
        }
        // Adding the offset back cancels the offset that getAbsoluteX subtracts, so the origin is
        // the target's unscrolled corner.
        int tx = target.getAbsoluteX() + target.offsetX;
        int ty = target.getAbsoluteY() + target.offsetY;
        g.translate(tx, ty);
        Decorator decorator;
        if (target.hasBackground()) {
            Background background = target.getDecorator();
            boolean renderSolo = background.isSelfRendering();
            if (renderSolo) {
                // A self-rendering background paints in bounds coordinates, so the bounds are
                // subtracted. The three translations here add up to zero and leave the graphics as
                // they were found.
                g.translate(-target.bounds.getX(), -target.bounds.getY());
                background.paint(g, target);
                background.paintBorder(g, target);
                g.translate(target.bounds.getX() - tx, target.bounds.getY() - ty);
            } else {
                if ((decorator = target.skin.getDecorator()) != null) {
                    decorator.paint(g,
                            new Rect(0, 0, target.getWidth(), target.getHeight()));
                }
                // Otherwise the skin decorator fills the target's size at the translated origin,
                // and the translation is then undone.
                g.translate(-tx, -ty);
            }
        } else {
            if ((decorator = target.skin.getDecorator()) != null) {
                decorator.paint(g,
                        new Rect(0, 0, target.getWidth(), target.getHeight()));
            }
            g.translate(-tx, -ty);
        }
    }

    /**
     * Returns the flipped variant of the skin background while the widget is flipped, and null
     * when the skin has no background.
     */
    protected Background getDecorator() {
        Background decorator = skin.getBackground();
        if (flipped) {
            if (decorator != null) {
                decorator = decorator.getFlipped();
            }
        }
        return decorator;
    }

    /**
     * A self-rendering background replaces the skin decorator completely; otherwise the decorator
     * fills the bounds rectangle.
     */
    protected void onPaint(Graphics2 g) {
        if (hasBackground()) {
            Background decorator = getDecorator();
            if (decorator != null) {
                if (decorator.isSelfRendering()) {
                    decorator.paint(g, this);
                    return;
                }
            }
        }
        // fall back and draw normally
        if (skin.getDecorator() != null) {
            final Decorator decorator = skin.getDecorator();
            decorator.paint(g,
                    new Rect(this.bounds.getX(), this.bounds.getY(), getWidth(), getHeight()));
        }
    }
    
    public void paintContent(Graphics2 g) {
    }
    
    protected final boolean hasScrolling() {
        if (isHorizontalScroll() || isVerticalScroll()) {
            return true;
        }
        return false;
    }
    
    public boolean isHorizontalScroll() {
        return false;
    }
    
    public boolean isVerticalScroll() {
        return false;
    }
    
    public final int getOffsetX() {
        return offsetX;
    }
    
    public final int getOffsetY() {
        return offsetY;
    }
    
    /**
     * Ignored unless the axis scrolls; otherwise the offset is stored and invalidate reports the
     * change.
     */
    protected final void setOffsetX(int offsetX) {
        if (isHorizontalScroll()) {
            this.offsetX = offsetX;
            invalidate();
        }
    }
    
    protected final void setOffsetY(int offsetY) {
        if (isVerticalScroll()) {
            this.offsetY = offsetY;
            invalidate();
        }
    }
    
    /**
     * Returns the thickness of the horizontal bar when horizontal scrolling and autoScale are both
     * on, and 0 otherwise.
     */
    public final int getMaxScrollX() {
        if (isHorizontalScroll() && this.autoScale) {
            return Metrics.getScrollBarHeight();
        }
        return 0;
    }
    
    public final int getMaxScrollY() {
        if (isVerticalScroll() && this.autoScale) {
            return Metrics.getScrollBarWidth();
        }
        return 0;
    }
    
    /**
     * Adds the own offset back so the test uses the widget's absolute, unscrolled box, with right
     * and bottom edges excluded. Example: left 10 and width 20 accept x from 10 to 29 but not 30.
     */
    public final boolean contains(int x, int y) {
        int left = getAbsoluteX() + offsetX;
        int top = getAbsoluteY() + offsetY;
        
        return (x >= left && x < left + getWidth() && y >= top && y < top + getHeight());
    }

    /**
     * Subclasses override this to measure themselves; the default is an empty size.
     */
    protected Size createPreferredSize() {
        return new Size(0, 0);
    }
    
    /**
     * Rebuilds the preferred size only when no explicit size has been set and either layout is
     * pending or nothing has been measured yet, then clears the pending flag.
     */
    private Size ensurePreferredSize() {
        if (!sizeSet && (needsLayout || preferredSize == null)) {
            needsLayout = false;
            preferredSize = createPreferredSize();
        }
        return preferredSize;
    }
    
    protected final Rect getLayoutBounds() {
        return bounds;
    }
    
    /**
     * Focus needs all three flags; a disabled or hidden widget cannot take it even when focusable.
     */
    public final boolean canTakeFocus() { 
        return focusable && enabled && visible;
    }
    
    /**
     * Asks the root to recompute focus, since this may remove the current focus owner or add a
     * candidate.
     */
    public final void setFocusable(boolean focusable) {
        this.focusable = focusable;
        final Window window = getRoot();
        if (window != null) {
            window.refreshFocus();
        }
    }
    
    /**
     * No-op when the value is unchanged. Setting true also marks each ancestor, stopping at the
     * first one already flagged, while setting false stays local.
     */
    protected void setNeedsLayout(boolean needsLayout) {
        if (needsLayout == this.needsLayout) {
            return;
        }
        this.needsLayout = needsLayout;
        if (needsLayout && parent != null) {
            this.needsLayout = needsLayout;
            parent.setNeedsLayout(needsLayout);
        }
    }
    
    public final boolean isInteractive() {
        return this.interactive;
    }
    
    /**
     * Sets interactive to false, after which render paints the border in the normal colour even
     * when flipped.
     */
    public final void disableInteraction(boolean interactive) {
        this.interactive = false;
    }
    
    public final boolean isHovered() {
        return hovered;
    }
    
    public void setHovered(boolean hovering) {
        this.hovered = hovering;
    }
    
    public final boolean isFlipped() {
        return flipped;
    }
    
    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }
    
    /**
     * Returns null for a widget without a parent; otherwise the parent is asked, recursively up
     * the chain.
     */
    public Window getRoot() {
        Window window = null;
        if (parent != null) {
            window = parent.getRoot();
        }
        return window;
    }
    
    /**
     * Stops when this widget is detached or the changed widget has no positive area; otherwise
     * passes the change to the parent.
     */
    void propagateLayoutChange(Widget widget) {
        if ( detached || widget.getWidth() <= 0 || widget.getHeight() <= 0) {
            return;
        }
        if (parent != null) {
            parent.propagateLayoutChange(widget);
        }
    }

    /**
     * The dirty region is dropped before the change travels upwards.
     */
    public void invalidate() {
        if (cachedBounds != null) {
            setCachedBounds(null);
        }
        propagateLayoutChange(this);
    }

    /**
     * Leaves this.bounds alone and records a dirty region, grown into the union with any existing
     * one. Example: a cached region (10,10,20,20) and a new one (25,5,10,10) give (10,5,25,25).
     */
    public final void setBounds(int x, int y, int width, int height) {
        Rect bounds;
        synchronized (lock) {
            if (cachedBounds == null) {
                bounds = new Rect(x, y, width, height);
            } else {
                bounds = new Rect(cachedBounds);
                Size size = bounds.getSize();
                int minX = Math.min(bounds.getX(), x);
                int minY = Math.min(bounds.getY(), y);
                int maxW = Math.max(x + width, bounds.getX() + size.getWidth());
                int maxH = Math.max(y + height, bounds.getY() + size.getHeight());
                bounds.setX(minX);
                bounds.setY(minY);
                size.setWidth(maxW - minX);
                size.setHeight(maxH - minY);
                setCachedBounds(bounds);
            }
        }
        setCachedBounds(bounds);

        propagateLayoutChange(this);
    }

    /**
     * Called by {@link #handleKey(int)} for the handled game actions, before <b>onKeyUp</b>.
     *
     * @param keysym    the key code
     */
    public void onKeyDown(int keysym) {
    }
    
    /**
     * Called by {@link #handleKey(int)} for the handled game actions, after <b>onKeyDown</b>.
     *
     * @param keysym the key code
     */
    public void onKeyUp(int keysym) {
    }
    
    /**
     * Maps the key to a game action through KeyMapper, and only the four directions trigger
     * onKeyDown followed at once by onKeyUp; every other action, FIRE included, is ignored.
     */
    public void handleKey(int keysym) {
        int action = KeyMapper.getInstance().getGameAction(keysym);
        if (action == Canvas.DOWN
                || action == Canvas.UP
                || action == Canvas.LEFT
                || action == Canvas.RIGHT
                ) {
            onKeyDown(keysym);
            onKeyUp(keysym);
        }
    }
    
    public int getScrollDuration() {
        return scrollDuration;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * A selected scrolling widget is registered for per-frame updates so its scroll animations
     * run; every other case unregisters it. Without a root nothing happens here, and attach
     * registers it later.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        Window root = getRoot();
        if (root != null) {
            if (selected && hasScrolling()) {
                root.addUpdatable(this);
            } else {
                root.removeUpdatable(this);
            }
        }
    }

    public void onMeasure(int[] x, int[] y) {
    }

    /**
     * A selected scrolling widget takes the drag itself; otherwise the drag passes to the parent,
     * unless the parent is the Window.
     */
    public void onDrag(int x, int y) {
        if (hasScrolling() && isSelected()) {
            // The vertical axis wins when both axes scroll.
            int pos = isVerticalScroll() ? y : x;
            if (!dragging) {
                dragging = true;
                // On the first drag event prevPos equals pos, so the first delta is zero, and the
                // root is told a drag has started.
                prevPos = lastPos = pos;
                getRoot().startDrag(this);
            }
            long currTime = System.currentTimeMillis();

            // With two slots, (touchIndex + 3) % 2 is the other slot, which holds the newest
            // sample, so a second sample in the same millisecond is dropped and the velocity never
            // divides by zero time.
            if (currTime != touchTimes[(touchIndex + touchTimes.length + 1) % touchTimes.length]) {
                touchTimes[touchIndex] = System.currentTimeMillis();
                touchPositions[touchIndex] = pos;
                touchIndex = ++touchIndex % touchTimes.length;
            }

            prevPos = lastPos;
            lastPos = pos;

            if (isVerticalScroll()) {
                int offY;
                // Moving the finger up increases the offset. The new value is applied only inside
                // [0, preferred - size); a move that would overshoot leaves the offset unchanged
                // instead of clamping. Example: offsetY 40 with the finger going from 100 to 90
                // gives 50.
                if ((offY = offsetY + (prevPos - pos)) >= 0 && offY < getPreferredHeight() - getHeight()) {
                    setOffsetY(offY);
                }
            } else {
                int offX;
                if ((offX = offsetX + (prevPos - pos)) >= 0 && offX < getPreferredWidth() - getWidth()) {
                    setOffsetX(offX);
                }
            }
        } else if (!(parent instanceof Window)) {
            parent.onDrag(x, y);
        }

    }

    /**
     * Dropping the fling ends its updates in updateAnimation.
     */
    public void stopFling(int x, int y) {
        this.flingAnim = null;
    }

    /**
     * Only acts if a drag is in progress; the release point is recorded as the final sample when
     * its time is new.
     */
    public void releaseDrag(int x, int y) {
        if (dragging) {
            long currTime = System.currentTimeMillis();

            int releasePosition = isVerticalScroll() ? y : x;

            if (currTime != touchTimes[(touchIndex + touchTimes.length + 1) % touchTimes.length]) {
                touchTimes[touchIndex] = System.currentTimeMillis();
                touchPositions[touchIndex] = releasePosition;
                touchIndex = ++touchIndex % touchTimes.length;
            }

            // After the write, touchIndex points at the older sample and the other slot at the
            // newest. The quotient is the finger's speed in px per ms, and the negation turns it
            // into offset motion. Example: 200 at 1000 ms, then 150 at 1050 ms gives -1, so the
            // velocity is +1 and the offset keeps growing.
            float velocity = -((float)(touchPositions[touchIndex] - touchPositions[(touchIndex + touchPositions.length + 1) % touchPositions.length])
                    / (touchTimes[touchIndex] - touchTimes[(touchIndex + touchTimes.length + 1) % touchTimes.length]));


            if (isVerticalScroll()) {
                flingAnim = Spring.fling(offsetY, velocity, 0.0004f);
            } else {
                flingAnim = Spring.fling(offsetX, velocity, 0.0004f);
            }
            flingAnim.start();
            // Cleared so the next onDrag starts a new drag.
            dragging = false;
        }
    }

    public final Skin getSkin() {
        return skin;
    }
    
    /**
     * Moves the widget's registration from the old skin to the new one. A Callback is installed
     * only when the new skin has no decorator, and then layout is flagged and animation
     * registration is retried.
     */
    public void setSkin(Skin skin) {
        if (this.skin != null) {
            this.skin.removeWidget(this);
        }

        this.skin = skin;
        this.skin.addWidget(this);
        if (this.skin.getDecorator() == null) {
            this.skin.setDecorator(new Callback(this));
        }

        setNeedsLayout(true);
        registerWithRoot();
    }
    
    protected final void notifyChanged() {
        final Window window = getRoot();
        if (window != null) {
            window.widgetChanged(this);
        }
    }

    /**
     * Produces the simple class name followed by the bounds, such as Widget[x=0 y=0 width=10
     * height=5].
     */
    public String toString() {
        final String className = getClass().getName();
        StringBuffer sb = new StringBuffer(className.substring(className.lastIndexOf('.') + 1));
        sb.append("[").append(describeBounds()).append("]");
        return sb.toString();
    }

    protected String describeBounds() {
        StringBuffer coord = new StringBuffer();
        coord.append("x=").append(this.bounds.getX()).append(" y=")
                .append(this.bounds.getY()).append(" width=")
                .append(getWidth()).append(" height=").append(getHeight());
        return coord.toString();
    }

    final boolean isDragging() {
        return dragging;
    }

    /**
     * Registers for updates only when the skin has an active controller and a root exists.
     */
    void registerWithRoot() {
        Controller animator = skin.getController();
        if (animator != null && animator.isActive()) {
            Window window = getRoot();
            if (window != null) {
                window.addUpdatable(this);
            }
        }
    }

    /**
     * Advances the skin's controller and the scroll animations of this widget.
     *
     * @return true if the state changes since last update, otherwise false if nothing has changed.
     */
    public boolean updateAnimation() {
        // Steps the skin controller first. A pending scroll-to-child then takes precedence and
        // returns true at once, skipping the dirty-bounds step; otherwise a running fling is
        // applied. Fling values outside the scroll range are not applied and fall through to the
        // controller result.
        boolean changed = false;

        final Controller animator;
        if ( ((animator = skin.getController()) != null && animator.isActive() && ((Updatable) animator).updateAnimation()) ) {
            changed = true;
        }

        if ( scrollAnim != null && dragTarget != -1 && dragTarget != offsetY) {
            offsetY = scrollAnim.getValue();
            // Reaching the target resets dragTarget to -1, which ends this branch on later frames.
            if (dragTarget == offsetY) {
                dragTarget = -1;
            }
            return true;
        } else if (flingAnim != null && !flingAnim.isFinished()) {
            int offset = flingAnim.getValue();
            if (isVerticalScroll()) {
                if (offset >= 0 && offset <= getPreferredHeight() - getHeight()) {
                    offsetY = offset;
                    return true;
                }
            } else {
                if (offset >= 0 && offset <= getPreferredWidth() - getWidth()) {
                    offsetX = offset;
                    return true;
                }
            }
        }

        if (changed) {
            // When the controller reports dirty bounds, they are moved into absolute coordinates,
            // with x replaced and y shifted, and stored as the cached region; a null result clears
            // the region.
            if (animator instanceof LayoutProvider) {
                Rect layoutSize;
                LayoutProvider layoutProvider = (LayoutProvider)animator;
                if ((layoutSize = layoutProvider.getDirtyBounds()) != null) {
                    layoutSize.setX(getAbsoluteX());
                    layoutSize.setY(getAbsoluteY() + layoutSize.getY());
                }
                setCachedBounds(layoutSize);
            }
        }

        return changed;
    }

    /**
     * Read by paintChildren, both on this widget and on its ancestors.
     */
    final void setFullClip(boolean fullClip) {
        this.fullClip = fullClip;
    }

    /**
     * @param bounds   the bounds of the child widget view port
     */
    protected final void layoutChild(Rect bounds, Widget sourceWidget) {

        // Does nothing unless this widget scrolls. The view is the current scrolled viewport minus
        // padding, with indices 1 and 3 used horizontally and 0 and 2 vertically.
        if (!hasScrolling()) {
            return;
        }
        Rect view = new Rect(offsetX, offsetY,
                getWidth() - skin.getPadding(1) - skin.getPadding(3), getHeight() - skin.getPadding(0) - skin.getPadding(2));
        int x = bounds.getX();
        int y = bounds.getY();

        Widget element = null;
        // The ancestors' bounds between sourceWidget and this widget are added to the rectangle;
        // if the chain never reaches this widget, the raw rectangle is used instead.
        if (sourceWidget != null) {
            element = sourceWidget.parent;
        }


        // compute the position of the source relative to this widget, walking up until reaching this widget
        if (element != this) {

            while (element != this) {
                if (element == null) {
                    x = bounds.getX();
                    y = bounds.getY();
                    break;
                }
                x += element.bounds.getX();
                y += element.bounds.getY();
                element = element.parent;
            }

            // A rectangle that is already fully visible needs no scrolling.
            if (view.contains(x, y, bounds.getSize().getWidth(), bounds.getSize().getHeight())) {
                // already fully visible, do nothing
                return;
            }
        } else {

            if (view.contains(bounds)) {
                return;
            }

        }

        // scroll to selected child
        if (isHorizontalScroll()) {
            // A child left of the view scrolls to its x; one past the right edge scrolls so the
            // edges line up. Example: offsetX 0, view width 100, child at 150 with width 30 gives
            // bx 180 and an offset of 80.
            if (offsetX > x) {
                setOffsetX(x);
            }

            int bx = x + bounds.getSize().getWidth();
                if (offsetX + view.getSize().getWidth() < bx) {
                    setOffsetX(offsetX + (bx - (offsetX + view.getSize().getWidth())));
                } else if (offsetX > x) {
                    setOffsetX(x);
                }

        }


        // The target offset is first computed straight into offsetY. Example: offsetY 0, view
        // height 80, child at 100 with height 20 gives by 120 and offsetY 40.
        if (isVerticalScroll()) {
            dragStart = offsetY;
            if (offsetY > y) {
                offsetY = y;
            }
            int by = y + bounds.getSize().getHeight();
                if (offsetY + view.getSize().getHeight() < by) {
                    offsetY += by - (offsetY + view.getSize().getHeight());
                } else if (offsetY > y) {
                    // Equivalent to setting offsetY to y.
                    offsetY -= offsetY - y;
                }

            // When selected, offsetY is rewound to the old value and a Spring animates it to the
            // target through updateAnimation; otherwise setOffsetY commits it and invalidates.
            if (isSelected()) {
                // animate from the old offset to the new one
                dragTarget = offsetY;
                offsetY = dragStart;
                scrollAnim = Spring.between(dragStart, dragTarget, this.getScrollDuration());
                scrollAnim.start();
            } else {
                setOffsetY(offsetY);
            }
        }

        invalidate();
    }
    
    private boolean hasBackground() {
        return skin.getBackground() != null;
    }
    
    /**
     * A detached widget is skipped by addChild and removeChild and stops propagateLayoutChange.
     */
    public void setDetached(boolean detach) {
        this.detached = detach;
    }

    final boolean isDetached() {
        return detached;
    }

    /**
     * Sets autoScale to false, after which render draws no scroll bars and both getMaxScroll
     * methods return 0.
     */
    public final void disableAutoScale(boolean autoScale) {
        this.autoScale = false;
    }

    /**
     * Runs only once until detach. A selected scrolling widget needs a root here, since getRoot()
     * is used without a null check; the onAttached hook runs last.
     */
    void attach() {
        if (!attached) {
            attached = true;
            if (isSelected() && hasScrolling()) {
                getRoot().addUpdatable(this);
            }
            UiManager.getInstance().getMetrics().register(this);
            registerWithRoot();
            onAttached();
        }
    }

    /**
     * Clears the flag and the dirty region so the next attach runs again.
     */
    void detach() {
        if (attached) {
            attached = false;
            setCachedBounds(null);
        }
    }

    protected void onAttached() {}

    protected final boolean isAttached() {
        return attached;
    }

    /**
     * A font change flags layout only when none is pending, while margin and padding changes
     * always do; the parent is then told through childStyleChanged.
     */
    public final void addStyleChange(String change) {
        if ((!needsLayout && change.equals("font")) ||
                change.equals("margin") ||
                change.equals("padding")) {
            setNeedsLayout(true);


            if (parent != null) {
                parent.childStyleChanged();
            }
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Hook with an empty default.
     */
    void onStyleProperty(String arrayArgument) {
    }

    /**
     * With a root attached, focus is recomputed and the change is reported, since the widget may
     * stop or start being focusable.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        Window root = getRoot();
        if (root != null) {
            root.refreshFocus();
            invalidate();
        }
    }

}
