/*
 * Wraps an lcdui font and shares one lazily created default font, built from the platform's
 * default on first request.
 */
package unnamed;

/**
 * A font of the toolkit: wraps an lcdui font.
 */
public final class Font {
    private static Font defaultFont;
    private final javax.microedition.lcdui.Font font;

    public Font(javax.microedition.lcdui.Font font) {
        this.font = font;
    }

    /**
     * Synchronized so two threads asking at once still get the same instance.
     */
    public static synchronized Font getDefault() {
        if (defaultFont == null) {
            defaultFont = new Font(javax.microedition.lcdui.Font.getDefaultFont());
        }
        return defaultFont;
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int getStringWidth(String text) {
        return font.stringWidth(text);
    }

    javax.microedition.lcdui.Font getLcduiFont() {
        return font;
    }
}
