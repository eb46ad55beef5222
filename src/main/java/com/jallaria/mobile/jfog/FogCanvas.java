/*
 * Draws a fog background image with an interactive FireEffect layer on top, centred in an area
 * capped at 640 pixels per side, plus a menu image at the bottom centre. Setup runs off the UI
 * thread: the constructor, and paint after a size change, start a thread whose run calls
 * initialize, which records the screen size, computes offsets and then calls newFog. newFog picks
 * an image size, loads a background and a fog image with retries, and falls back through smaller
 * sizes kept in failedSizes. While message is set, paint draws only that text. Pointer drags draw
 * into the fog layer, and the menu image or keys 0 and A–D open the menu screen.
 */
package com.jallaria.mobile.jfog;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.CanvasManager;
import unnamed.ImageTiler;

/**
 * This class is the canvas that draws the fog background and the fog layer
 *
 */
public final class FogCanvas extends GameCanvas implements Runnable {

    /**
     * Shared small font for the centred status message.
     */
    private static final Font messageFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * One time-seeded generator, shared by all instances, picks the background kind and which of
     * three images to load.
     */
    private static Random random = new Random(System.currentTimeMillis());
    private Image fogBackground;
    private Image menuImage;
    /**
     * The menu image's size is cached so that paint and pointerPressed place and hit-test it the
     * same way.
     */
    private int menuImageHeight;
    private int menuImageWidth;
    /**
     * Last pointer point, in screen coordinates, which becomes the start of the next drawn line.
     */
    private int lastX;
    private int lastY;
    /**
     * Screen size that the current setup was built for; paint compares it with getWidth/getHeight,
     * and 0 forces a new setup.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Fog area size, each side being min(screen side, 640).
     */
    private int fogWidth;
    private int fogHeight;
    /**
     * Offset that centres the fog area, so screen minus offset gives fog-layer coordinates; for an
     * 800x480 screen the fog is 640x480, offsetX = 400 - 320 = 80 and offsetY = 0.
     */
    private int offsetX;
    private int offsetY;
    private FireEffect fogLayer;
    /**
     * Intensity passed to the fog layer: a press sets it to 11, a drag that moves lowers it by 1
     * down to 8, and a drag that stays in place raises it by 1 up to 14.
     */
    private int heat = 15;
    /**
     * Size strings whose loading failed; newFog skips them, so sizes step down from 640x640 to
     * 320x320 to 240x240 before the error screen.
     */
    private Vector failedSizes = new Vector();
    private String currentSize;
    /**
     * When non-null, paint draws only this text and no fog.
     */
    private String message = null;
    /**
     * Non-null while the setup thread runs, so that startThread does not start a second one; run
     * clears it at the end.
     */
    private Thread thread = null;
    /**
     * Starts at the minimum value so that the first time check in paint passes.
     */
    private long ignoreUntil = Long.MIN_VALUE;

    /**
     * Constructs the canvas
     */
    public FogCanvas() {
        setFullScreenMode(true);
        startThread();
    }

    /**
     * Paints the canvas
     * @param g
     */
    protected final void paint(final Graphics g) {
        try {
            // Clear to black first, so nothing stale remains when only the message or nothing is
            // drawn.
            g.setColor(0x00000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            // Re-initialize after a size change, unless already running or just shown
            if ((getWidth() != screenWidth || getHeight() != screenHeight) && thread == null && System.currentTimeMillis() >= ignoreUntil) {
                // startThread checks the field again under its lock, so a second thread is not
                // started while one is running.
                startThread();
            }
            if (message != null) {
                final int w = messageFont.stringWidth(message);
                final int h = messageFont.getHeight();
                // Centre the text, e.g. on a 240-wide screen a 100-wide string starts at x = 120 -
                // 50 = 70.
                final int x = getWidth() / 2 - w / 2;
                final int y = getHeight() / 2 - h / 2;
                g.setColor(0x000000);
                // A black box one pixel larger on each side keeps the white text readable.
                g.fillRect(x - 1, y - 1, w + 2, h + 2);
                g.setColor(0xffffff);
                g.setFont(messageFont);
                g.drawString(message, x, y, Graphics.LEFT | Graphics.TOP);
            } else if (screenWidth == getWidth() && screenHeight == getHeight()) {
                // The fog is drawn only when the setup matches the current size; otherwise the
                // frame stays black until setup catches up.
                if (fogBackground != null) {
                    g.drawImage(fogBackground, offsetX, offsetY, Graphics.LEFT | Graphics.TOP);
                }
                if (fogLayer != null) {
                    // The fog layer gets the same offset as the background so both line up in
                    // screen space.
                    fogLayer.paint(g, offsetX, offsetY);
                }
                if (hasMenuImage()) {
                    // Bottom centre; pointerPressed uses the same x and y for its hit test.
                    g.drawImage(menuImage, (screenWidth / 2) - (menuImageWidth / 2), (screenHeight - menuImageHeight), Graphics.LEFT | Graphics.TOP);
                }
                // Called last, so whatever the parent class paints lies above the fog and the menu
                // image.
                super.paint(g);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected final void showNotify() {
        try {
            // Each showing holds off re-initialization in paint for two seconds, so size reports
            // that arrive in that window do not start a new setup thread.
            startIgnoreWindow();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void startIgnoreWindow() {
        // The window ends 2000 ms from now; paint compares the current time against it.
        ignoreUntil = System.currentTimeMillis() + 2000;
    }

    protected final synchronized void pointerReleased(final int x, final int y) {
    }

    protected final synchronized void pointerDragged(final int x, final int y) {
        try {
            // A move of more than one pixel on either axis counts as a stroke, e.g. from (10,10)
            // to (12,10) a line is drawn; smaller moves heat the same spot.
            if (Math.abs(x - lastX) > 1 || Math.abs(y - lastY) > 1) {
                heat = Math.max(heat - 1, 8);
                // Both ends are shifted by the offset into fog-layer coordinates.
                fogLayer.drawLine(lastX - offsetX, lastY - offsetY, x - offsetX, y - offsetY, heat);
                // The anchor moves only on a real stroke, so small jitter keeps extending from the
                // same point.
                lastX = x;
                lastY = y;
            } else {
                heat = Math.min(heat + 1, 14);
                fogLayer.plotPoint(x - offsetX, y - offsetY, heat);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected final synchronized void pointerPressed(final int x, final int y) {
        try {
            if (hasMenuImage()) {
                // Same placement as in paint; the bounds are inclusive on all sides.
                final int cx = (screenWidth / 2) - (menuImageWidth / 2);
                final int cy = (screenHeight - menuImageHeight);
                if (x >= cx && y >= cy && x <= cx + menuImageWidth && y <= cy + menuImageHeight) {
                    AppManager.getInstance().showMenuScreen();
                    // Return so that the tap on the menu image does not also mark the fog.
                    return;
                }
            }
            // Each new press restarts the stroke at heat 11 from the pressed point.
            heat = 11;
            lastX = x;
            lastY = y;
            fogLayer.plotPoint(x - offsetX, y - offsetY, heat);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected final void keyPressed(final int keyCode) {
        try {
            // The parent handles the key first; key 0 and game actions A to D then open the menu,
            // and any other key gets no further handling here.
            super.keyPressed(keyCode);
            switch (keyCode) {
                case Canvas.KEY_NUM0:
                    AppManager.getInstance().showMenuScreen();
                    break;
                default:
                    switch (getGameAction(keyCode)) {
                        case Canvas.GAME_A:
                            AppManager.getInstance().showMenuScreen();
                            break;
                        case Canvas.GAME_B:
                            AppManager.getInstance().showMenuScreen();
                            break;
                        case Canvas.GAME_C:
                            AppManager.getInstance().showMenuScreen();
                            break;
                        case Canvas.GAME_D:
                            AppManager.getInstance().showMenuScreen();
                            break;
                    }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Initialize screen dimensions and fog layer in new thread in order to
     * display the loader image
     */
    public final void run() {
        try {
            System.out.println("run()");
            // initialize also runs newFog, so this thread stays registered until the first fog is
            // ready.
            initialize();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Cleared even after a failure, so that paint can start a new setup when the size still
        // differs.
        thread = null;
    }

    private void initialize() {
        System.out.println("initialize()");
        try {
            // The ignore window is opened at both the start and the end of setup, so paint does
            // not start another thread while this one works or right after it ends.
            startIgnoreWindow();
            // Nothing is done when the size already matches, e.g. a second thread started for the
            // same size.
            if (screenWidth != getWidth() || screenHeight != getHeight()) {
                message = "Initializing, please wait...";
                // Pauses one second with the message set before the heavy work.
                Thread.sleep(1000);
                screenWidth = getWidth();
                screenHeight = getHeight();
                // For a 240x320 screen the fog is 240x320 and both offsets are 0.
                fogWidth = Math.min(screenWidth, 640);
                fogHeight = Math.min(screenHeight, 640);
                offsetX = (screenWidth / 2) - (fogWidth / 2);
                offsetY = (screenHeight / 2) - (fogHeight / 2);
                CanvasManager.getInstance().register(this);
                // The menu image and the fog layer are created once and reused across later size
                // changes.
                if (menuImage == null) {
                    menuImage = Image.createImage("/menu.png");
                    menuImageWidth = menuImage.getWidth();
                    menuImageHeight = menuImage.getHeight();
                }
                if (fogLayer == null) {
                    fogLayer = new FireEffect();
                }
                // The fog is generated on this same thread, after the size fields are set.
                newFog();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Not set up for this size: paint starts the initialization again
            screenWidth = 0;
        }
        // The message is cleared whether or not setup succeeded.
        message = null;
        startIgnoreWindow();
    }

    /**
     * Chooses an image size, loads a background and a fog image with up to five tries each, and on
     * failure records the size and starts a new attempt on a separate thread, which then chooses
     * the next smaller size.
     */
    protected final void newFog() {
        System.out.println("newFog()");
        try {
            message = "Generating fog, please wait...";
            Thread.sleep(1000);
            // Heat goes back to its press value for the new fog.
            heat = 11;
            boolean success = true;
            // Pick the largest size that fits and has not failed before
            if ((fogWidth > 320 || fogHeight > 320) && !failedSizes.contains("640x640")) {
                // E.g. a 480x320 fog area gets 640x640 unless that failed before; a 300x300 area
                // skips the first test and gets 320x320.
                currentSize = "640x640";
            } else if ((fogWidth > 240 || fogHeight > 240) && !failedSizes.contains("320x320")) {
                currentSize = "320x320";
            } else if (failedSizes.contains("240x240")) {
                AppManager.showError("There is not enough memory for the application to initialize. Try closing other applications and start again... :(");
                return;
            } else {
                currentSize = "240x240";
            }
            for (int i = 0; i < 5; i++) {
                try {
                    fogBackground = null; // Free memory for the next instruction
                    System.gc();
                    // Half of the time, one of three fixed-size backgrounds is cropped from its
                    // top-left corner to the fog area; otherwise, one of three seamless images is
                    // tiled over a new image of the fog area's size.
                    if (random.nextInt(2) == 0) {
                        final Image selectedImage = Image.createImage("/bg" + random.nextInt(3) + "_" + currentSize + ".jpg");
                        fogBackground = Image.createImage(selectedImage, 0, 0, fogWidth, fogHeight, 0);
                    } else {
                        final Image selectedImage = Image.createImage("/seamless" + random.nextInt(3) + ".jpg");
                        fogBackground = Image.createImage(fogWidth, fogHeight);
                        ImageTiler.tile(fogBackground.getGraphics(), selectedImage, 0, 0, fogWidth, fogHeight);
                    }
                    System.gc();
                    success = true;
                    break;
                } catch (Throwable t) {
                    t.printStackTrace();
                    System.out.println("Retry #" + i);
                    success = false;
                }
            }
            // Kept because the fog loop below overwrites success.
            final boolean backgroundLoaded = success;
            // Up to five tries to load one of three fog images into the fog layer.
            for (int i = 0; i < 5; i++) {
                try {
                    Image fogImage;
                    if (currentSize.equals("640x640")) {
                        fogImage = Image.createImage("/fog_seamless" + random.nextInt(3) + ".png");
                    } else {
                        fogImage = Image.createImage("/fog_seamless" + random.nextInt(3) + ".png");
                    }
                    fogLayer.setup(fogImage, fogWidth, fogHeight, true);
                    System.gc();
                    // Succeeds only if the background loaded as well, so a failure in either loop
                    // counts against this size.
                    success = backgroundLoaded;
                    break;
                } catch (Throwable t) {
                    t.printStackTrace();
                    System.out.println("1: Retry " + i);
                    success = false;
                }
            }
            if (!success) {
                // The failed size is recorded before the retry starts, so the new attempt steps
                // down to a smaller size.
                failedSizes.addElement(currentSize);
                startNewFog();
            }
            message = null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Start a worker thread and return the control back to the caller
     */
    public final void startNewFog() {
        try {
            // FogWorker starts its own thread that calls newFog, so this call returns at once.
            new FogWorker(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Synchronized so that the constructor and paint cannot both see a null thread and each start
     * one.
     */
    private synchronized void startThread() {
        try {
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * True only after initialize has loaded menu.png; until then paint and pointerPressed skip the
     * menu image.
     */
    private boolean hasMenuImage() {
        if (menuImage != null) {
            return true;
        }
        return false;
    }
}
