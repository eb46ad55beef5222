package com.jallaria.mobile.jfog;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import unnamed.Container;
import unnamed.KeyMapper;
import unnamed.Label;
import unnamed.Widget;
import unnamed.Window;

/**
 * Starts jFog in MicroEmulator (headless) and uses it as a person would: keys, taps, the screen.
 */
final class Phone {
    static final int WIDTH = 176;
    static final int HEIGHT = 220;
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    /** The URLs the MIDlet asked the device to open. */
    static final Vector urls = new Vector();
    /** The messages the fog screen showed while it was set up. */
    static final Vector messages = new Vector();
    private static boolean started;

    static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Message.addListener((level, title, text, error) -> urls.addElement(text.substring(text.indexOf(": ") + 2)));
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", Midlet.class.getName() });
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess() == null || display() == null ? null : display().getCurrent();
    }

    /** @return the window on the toolkit's canvas, if that canvas is shown and the window laid out */
    static Window window() {
        Window window = current() instanceof KeyMapper ? (Window) field(KeyMapper.getInstance(), "window") : null;
        // the window is handed to the canvas before it lays its widgets out, last one last
        for (int i = window == null ? -1 : window.getChildCount() - 1; i >= 0; i--) {
            if (window.getChild(i).isVisible()) {
                return window.getChild(i).getHeight() > 0 ? window : null;
            }
        }
        return window;
    }

    static boolean destroyed() {
        return !(MIDletBridge.getCurrentMIDlet() instanceof Midlet);
    }

    static void waitUntil(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("Timed out waiting for " + what);
            }
            sleep(50);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        sleep(100);
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        sleep(100);
    }

    /** Taps the middle of the shown window's widget with this text. */
    static void tap(String text) {
        Widget widget = find(window(), text);
        Assert.assertNotNull("no widget " + text + " on " + window(), widget);
        tap(widget.getAbsoluteX() + widget.getWidth() / 2, widget.getAbsoluteY() + widget.getHeight() / 2);
    }

    static Label find(Container container, String text) {
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            Widget child = container.getChild(i);
            if (child instanceof Label && text.equals(((Label) child).getText())) {
                return (Label) child;
            }
        }
        return null;
    }

    /** @return the shown screen, as the display paints it */
    static int[] screen() {
        Image image = Image.createImage(WIDTH, HEIGHT);
        display().paint(image.getGraphics());
        int[] rgb = new int[WIDTH * HEIGHT];
        image.getRGB(rgb, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
        return rgb;
    }

    static int pixel(int x, int y) {
        return screen()[x + y * WIDTH] & 0xffffff;
    }

    /** Opens the menu from the fog screen with key 0. */
    static Window openMenu() {
        key(Canvas.KEY_NUM0);
        waitUntil("the menu", () -> window() instanceof MenuScreen, 2000);
        return window();
    }

    /** Starts jFog and leaves the splash with a key; the first start shows the EULA. */
    static void startToEula() {
        start();
        waitUntil("the splash", () -> current() instanceof SplashCanvas, 5000);
        sleep(300);
        key(FIRE);
        waitUntil("the EULA", () -> window() instanceof EulaForm, 5000);
    }

    /** Starts jFog, agrees to the EULA and waits until the fog covers the screen. */
    static FogCanvas startToFog() {
        startToEula();
        tap("I agree");
        waitUntil("the fog screen", () -> current() instanceof FogCanvas, 3000);
        FogCanvas canvas = (FogCanvas) current();
        waitUntil("the fog", () -> ready(canvas), 15000);
        return canvas;
    }

    /** @return whether the fog screen is set up for its size and shows no message */
    static boolean ready(FogCanvas canvas) {
        Object message = field(canvas, "message");
        if (message != null && !messages.contains(message)) {
            messages.addElement(message);
        }
        return message == null && field(canvas, "thread") == null
                && ((Integer) field(canvas, "screenHeight")).intValue() == canvas.getHeight();
    }

    static Object field(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
