/*
 * Shows a text split at each newline and, with word wrap on, broken at spaces to fit a width. The
 * lines are cached per width until the text, wrap or multiline setting changes, and each such
 * change also asks for a new layout. Measuring gives at least rows lines of font height plus the
 * insets. Painting draws the lines that meet the clip, either at the left or centred.
 */
package unnamed;

import java.util.Vector;

/**
 * A text of one or more lines, broken between words to the widget's width when word wrap is on.
 */
public class UiTextArea extends Widget {
    private final int columns;
    private final int rows;
    private String text = "";
    private boolean editable;
    private boolean wordWrap;
    private boolean multiline = true;
    // 2 centres the lines, else they start at the left
    private int alignment;
    /**
     * Lines cached for linesWidth; null means they must be computed again.
     */
    private Vector lines;
    private int linesWidth;

    public UiTextArea(String text) {
        this(0, 1);
        setText(text);
    }

    /**
     * @param columns the least width, in characters
     * @param rows the least height, in lines
     */
    public UiTextArea(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    protected String getSkinName() {
        return "TextArea";
    }

    public void setText(String text) {
        this.text = text;
        changed();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
        changed();
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
        changed();
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * setEditable and setAlignment skip this because they only change painting.
     */
    private void changed() {
        lines = null;
        setNeedsLayout(true);
    }

    private int getInsets(int first, int second) {
        return getSkin().getInset(first) + getSkin().getInset(second);
    }

    /**
     * @return the lines that the text takes in a width
     */
    private synchronized Vector getLines(int width) {
        if (lines != null && linesWidth == width) {
            return lines;
        }
        Font font = getSkin().getFont();
        Vector result = new Vector();
        // Loops while start is at most the length, so "a\n" gives "a" and "", and an empty text
        // gives one empty line; without multiline it stops after the first paragraph.
        for (int start = 0; start <= text.length() && (multiline || result.isEmpty());) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String paragraph = text.substring(start, end);
            start = end + 1;
            if (!wordWrap) {
                result.addElement(paragraph);
                continue;
            }
            String line = "";
            // A word wider than the width is never split: the width test applies only when the
            // line already holds text, so such a word sits alone on its line.
            for (int i = 0; i <= paragraph.length();) {
                int space = paragraph.indexOf(' ', i);
                if (space < 0) {
                    space = paragraph.length();
                }
                String word = paragraph.substring(i, space);
                String longer = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && font.getStringWidth(longer) > width) {
                    result.addElement(line);
                    line = word;
                } else {
                    line = longer;
                }
                i = space + 1;
            }
            result.addElement(line);
        }
        // Word wrap can give the first paragraph several lines, so only the first is kept.
        if (!multiline) {
            result.setSize(Math.min(1, result.size()));
        }
        lines = result;
        linesWidth = width;
        return result;
    }

    /**
     * E.g. 3 lines with rows 1 and a 12-pixel font give 36 plus the vertical insets; the width
     * array is only read.
     */
    public void onMeasure(int[] width, int[] height) {
        int count = getLines(width[0] - getInsets(1, 3)).size();
        height[0] = Math.max(rows, count) * getSkin().getFont().getHeight() + getInsets(0, 2);
    }

    protected Size createPreferredSize() {
        // With columns 0, as from the text constructor, this width is only the insets, so the
        // larger current width decides the line count.
        int[] width = { columns * getSkin().getFont().getStringWidth("W") + getInsets(1, 3) };
        int[] height = { 0 };
        onMeasure(new int[] { Math.max(width[0], getWidth()) }, height);
        return new Size(width[0], height[0]);
    }

    public void paintContent(Graphics2 g) {
        UiManager.getInstance().getMetrics().drawFrame(g, this);
        Skin skin = getSkin();
        Font font = skin.getFont();
        int width = getWidth() - getInsets(1, 3);
        Vector list = getLines(width);
        for (int i = 0; i < list.size(); i++) {
            int y = getY() + skin.getInset(0) + i * font.getHeight();
            if (y + font.getHeight() < g.getClipY() || y > g.getClipY() + g.getClipHeight()) {
                continue;
            }
            String line = (String) list.elementAt(i);
            int x = getX() + skin.getInset(1);
            if (alignment == 2) {
                // E.g. a 60-pixel line in 100 pixels starts 20 pixels in.
                x += (width - font.getStringWidth(line)) / 2;
            }
            g.drawString(line, x, y);
        }
        if (editable) {
            g.drawRect(getX(), getY(), getWidth() - 1, getHeight() - 1);
        }
    }
}
