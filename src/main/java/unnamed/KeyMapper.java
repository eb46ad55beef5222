/*
 * The single full-screen canvas that shows one window at a time. It paints the window, passes size
 * changes to its layout and key presses to its key handling, and sends pointer drags and releases
 * through. init must run before getInstance, which returns null until then; show switches the
 * window and makes this canvas current on the display.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The canvas that shows the current window: it paints it and passes it the keys and the pointer.
 */
public final class KeyMapper extends Canvas {
    private static KeyMapper instance;
    private final MIDlet midlet;
    private Window window;
    // a release is a tap only after a press on the same window
    private boolean pressed;

    private KeyMapper(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public static void init(MIDlet midlet) {
        instance = new KeyMapper(midlet);
    }

    public static KeyMapper getInstance() {
        return instance;
    }

    void show(Window window) {
        this.window = window;
        // Cleared so that a release left over from the previous window is not taken as a tap on
        // the new one.
        pressed = false;
        Display.getDisplay(midlet).setCurrent(this);
    }

    protected void paint(Graphics g) {
        if (window != null) {
            window.draw(new Graphics2(g));
        }
    }

    protected void sizeChanged(int width, int height) {
        if (window != null) {
            window.layout(width, height);
        }
    }

    protected void keyPressed(int keyCode) {
        if (window != null) {
            window.handleKey(keyCode);
        }
    }

    protected void keyRepeated(int keyCode) {
        // A held key repeats as further presses.
        keyPressed(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        // Any touch stops a running fling and arms the next release.
        pressed = true;
        if (window != null) {
            window.stopFling(x, y);
        }
    }

    protected void pointerDragged(int x, int y) {
        if (window != null) {
            window.pointerDragged(x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        // Without a press seen since the last show or release, the release is dropped; the flag is
        // cleared in every case.
        if (window != null && pressed) {
            window.pointerReleased(x, y);
        }
        pressed = false;
    }
}
