/*
 * Wraps an lcdui Graphics and adds helpers that set a colour, draw and put the previous colour
 * back: a filled rectangle, a gradient and a blended dot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The toolkit's drawing surface: wraps an lcdui Graphics.
 */
public final class Graphics2 {
    private final Graphics g;

    public Graphics2(Graphics g) {
        this.g = g;
    }

    public int getClipX() {
        return g.getClipX();
    }

    public int getClipY() {
        return g.getClipY();
    }

    public int getClipWidth() {
        return g.getClipWidth();
    }

    public int getClipHeight() {
        return g.getClipHeight();
    }

    public void clipRect(int x, int y, int w, int h) {
        g.clipRect(x, y, w, h);
    }

    public void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    /**
     * Does the same as setClip; callers use it to put back a clip they saved earlier.
     */
    public void restoreClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public void translate(int x, int y) {
        g.translate(x, y);
    }

    public int getTranslateX() {
        return g.getTranslateX();
    }

    public int getTranslateY() {
        return g.getTranslateY();
    }

    public void setColor(int color) {
        g.setColor(color);
    }

    public int getColor() {
        return g.getColor();
    }

    public void setFont(Font font) {
        g.setFont(font.getLcduiFont());
    }

    public void fillRect(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    /**
     * Restores the previous colour afterwards, so the caller's current colour is unchanged.
     */
    public void fillRect(int x, int y, int w, int h, int color) {
        int old = g.getColor();
        g.setColor(color);
        g.fillRect(x, y, w, h);
        g.setColor(old);
    }

    public void drawRect(int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        g.fillRoundRect(x, y, w, h, arcW, arcH);
    }

    public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        g.drawRoundRect(x, y, w, h, arcW, arcH);
    }

    /**
     * Fills the area with a gradient from color1 to color2, top to bottom (left to right when horizontal).
     */
    public void fillRoundRect(int color1, int color2, int x, int y, int w, int h, boolean horizontal) {
        int old = g.getColor();
        // One line per pixel across the fill direction; a width or height of zero or less draws
        // nothing. Line i gets blend(i, steps), so the first line is exactly color1 and the last
        // falls one step short of color2; from 0x000000 to 0x0000ff over 4 lines the blues are 0,
        // 63, 127 and 191.
        int steps = horizontal ? w : h;
        for (int i = 0; i < steps; i++) {
            g.setColor(blend(color1, color2, i, steps));
            if (horizontal) {
                g.drawLine(x + i, y, x + i, y + h - 1);
            } else {
                g.drawLine(x, y + i, x + w - 1, y + i);
            }
        }
        g.setColor(old);
    }

    /**
     * Fills a dot (an ellipse) in the colour halfway between color1 and color2.
     */
    public void fillDot(int color1, int color2, int x, int y, int w, int h) {
        int old = g.getColor();
        // Step 1 of 2 gives the midpoint per channel; 0x000000 and 0xff0000 give 0x7f0000.
        g.setColor(blend(color1, color2, 1, 2));
        g.fillArc(x, y, w, h, 0, 360);
        g.setColor(old);
    }

    public void drawArc(int x, int y, int w, int h, int start, int angle) {
        g.drawArc(x, y, w, h, start, angle);
    }

    /**
     * Draws the two lines (x1, y1)-(x2, y2) and (x2, y2)-(x3, y3).
     */
    public void drawPolyline(int x1, int y1, int x2, int y2, int x3, int y3) {
        g.drawLine(x1, y1, x2, y2);
        g.drawLine(x2, y2, x3, y3);
    }

    public void drawString(String text, int x, int y) {
        // Anchored at the top left, so y is the top of the text, not its baseline.
        g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
    }

    public void drawController(Controller icon, int x, int y) {
        // An icon without an image, such as the default one, draws nothing.
        if (icon.getImage() != null) {
            g.drawImage(icon.getImage(), x, y, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * @return the colour step/steps of the way from color1 to color2
     */
    private static int blend(int color1, int color2, int step, int steps) {
        int result = 0;
        // Shifts 0, 8 and 16 cover blue, green and red; bits above 23, such as alpha, are dropped
        // from the result.
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (color1 >> shift) & 0xff;
            int b = (color2 >> shift) & 0xff;
            // Integer division truncates toward zero, so a falling channel rounds toward color1.
            result |= (a + (b - a) * step / steps) << shift;
        }
        return result;
    }
}
