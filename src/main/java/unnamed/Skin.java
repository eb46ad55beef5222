/*
 * Reads a widget type's look from a theme table and keeps the paddings, margins, border and text
 * colour in fields that can be changed. The other colours are looked up again on each call. When
 * paddings, margins or the border change, each widget added with addWidget is given a style change
 * to act on. The font is created on first use.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A widget's look, read from the theme: colours, paddings, margins, border, font and icon.
 * A value is looked up as "name.key" first, then as "key"; a colour that is not given is -1 (none).
 */
public final class Skin {
    private final Hashtable theme;
    private final String name;
    /**
     * The widgets told of changes to this skin; callers add and remove them.
     */
    private final Vector widgets = new Vector();
    private int textColor;
    private final int[] paddings;
    private final int[] margins;
    private int borderWidth;
    private boolean rounded;
    private Controller icon = Controller.getDefault();
    private Decorator decorator;
    private Font font;

    Skin(Hashtable theme, String name) {
        this.theme = theme;
        this.name = name;
        // The text colour is read once here; later theme lookups do not change it, only
        // setTextColor does.
        this.textColor = getColor("text");
        this.paddings = getInts("padding");
        this.margins = getInts("margin");
        // A missing borderWidth gives 0, since getInts returns zeros when nothing is found.
        this.borderWidth = getInts("borderWidth")[0];
    }

    private String getValue(String key) {
        // For name "Button" and key "text", "Button.text" is tried first, then "text"; a null name
        // skips the first lookup.
        Object value = name == null ? null : theme.get(name + "." + key);
        return (String) (value == null ? theme.get(key) : value);
    }

    private int getColor(String key) {
        String value = getValue(key);
        // The value is read as hexadecimal, so "ff0000" is red; a missing key gives -1, which
        // callers treat as no colour.
        return value == null ? -1 : Integer.parseInt(value, 16);
    }

    // "t l b r", or one number for all four
    private int[] getInts(String key) {
        String value = getValue(key);
        int[] result = new int[4];
        // When the numbers run out, start stays put and the last number repeats, so "2" gives 2,
        // 2, 2, 2 and "2 4" gives 2, 4, 4, 4.
        for (int i = 0, start = 0; value != null && i < 4; i++) {
            int end = value.indexOf(' ', start);
            result[i] = Integer.parseInt(value.substring(start, end < 0 ? value.length() : end));
            start = end < 0 ? start : end + 1;
        }
        return result;
    }

    public int getColor() {
        return getColor("color");
    }

    public int getSecondaryColor() {
        return getColor("secondary");
    }

    public int getFlippedColor() {
        return getColor("flipped");
    }

    public int getBackgroundColor() {
        return getColor("background");
    }

    public int getFillColor() {
        return getColor("fill");
    }

    public int getFillColorFlipped() {
        return getColor("fillFlipped");
    }

    public int getBorderColor() {
        return getColor("border");
    }

    public int getBorderColorFlipped() {
        return getColor("borderFlipped");
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * Built once from "font": "small" or "large" pick those sizes, and anything else, a missing
     * value included, gives medium; the face is proportional and plain.
     */
    public synchronized Font getFont() {
        if (font == null) {
            String value = getValue("font");
            int size = javax.microedition.lcdui.Font.SIZE_MEDIUM;
            if ("small".equals(value)) {
                size = javax.microedition.lcdui.Font.SIZE_SMALL;
            } else if ("large".equals(value)) {
                size = javax.microedition.lcdui.Font.SIZE_LARGE;
            }
            font = new Font(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL,
                    javax.microedition.lcdui.Font.STYLE_PLAIN, size));
        }
        return font;
    }

    /**
     * @param side 0 top, 1 left, 2 bottom, 3 right
     */
    public int getPadding(int side) {
        // A side outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return paddings[side];
    }

    /**
     * @return the room between the widget's edge and its content: the padding and the border
     */
    public int getInset(int side) {
        // With padding 3 and border 1, the content starts 4 pixels in.
        return paddings[side] + borderWidth;
    }

    public int getMargin(int side) {
        return margins[side];
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setPaddings(int top, int left, int bottom, int right) {
        set(paddings, top, left, bottom, right);
        changed("padding");
    }

    public void setMargins(int top, int left, int bottom, int right) {
        set(margins, top, left, bottom, right);
        changed("margin");
    }

    public void setBorder(int width, boolean rounded) {
        this.borderWidth = width;
        this.rounded = rounded;
        // The border counts toward the inset, so registered widgets are told the padding changed.
        changed("padding");
    }

    public boolean isRounded() {
        return rounded;
    }

    private static void set(int[] sides, int top, int left, int bottom, int right) {
        sides[0] = top;
        sides[1] = left;
        sides[2] = bottom;
        sides[3] = right;
    }

    /**
     * Calls addStyleChange on each registered widget with the name of what changed.
     */
    private void changed(String change) {
        for (int i = 0; i < widgets.size(); i++) {
            ((Widget) widgets.elementAt(i)).addStyleChange(change);
        }
    }

    public Controller getController() {
        return icon;
    }

    public void setIcon(Controller icon) {
        this.icon = icon;
    }

    public Decorator getDecorator() {
        return decorator;
    }

    public void setDecorator(Decorator decorator) {
        this.decorator = decorator;
    }

    /**
     * @return the decorator when it also paints the border, else null
     */
    public Background getBackground() {
        // A decorator that only paints areas gives null here; callers then have no border painter.
        return decorator instanceof Background ? (Background) decorator : null;
    }

    public void addWidget(Widget widget) {
        widgets.addElement(widget);
    }

    public void removeWidget(Widget widget) {
        widgets.removeElement(widget);
    }
}
