/*
 * Shows a splash canvas whose constructor starts a thread. That thread loads a background and a
 * logo and creates a ProgressBar that fills on its own. It then repaints every 50 ms for up to
 * three seconds, or until a tap or key clears running, and after that calls AppManager.checkEula,
 * waits two more seconds and drops the images. paint draws only while ready and running are both
 * true, so the screen turns black once the splash is skipped or ends.
 */
package com.jallaria.mobile.jfog;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageTiler;

/**
 * This is class describes the splash screen canvas
 *
 */
public final class SplashCanvas extends Canvas implements Runnable {

    /**
     * Set only after both images loaded, so paint never draws a missing logo.
     */
    private boolean ready = false;
    private Image background;
    private Image logo;
    /**
     * Cleared by a tap or a key; this ends the repaint loop early and stops paint drawing the
     * splash.
     */
    private boolean running = true;
    private String backgroundPath;
    private String logoPath;
    private ProgressBar progressBar;

    /**
     * Constucts the <code>SplashCanvas</code>
     */
    public SplashCanvas(String backgroundPath, String logoPath) {
        this.backgroundPath = backgroundPath;
        this.logoPath = logoPath;
        // Loading runs on its own thread so that the constructor returns at once.
        new Thread(this).start();
    }

    /**
     * Paints the canvas
     * @param g
     */
    protected final void paint(final Graphics g) {
        try {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (ready && running) {
                if (background != null) {
                    // The background is tiled over the whole canvas.
                    ImageTiler.tile(g, background, 0, 0, getWidth(), getHeight());
                }
                g.drawImage(logo, getWidth() / 2 - logo.getWidth() / 2, getHeight() / 2 - logo.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                g.setColor(0xffffff);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("v1.9", getWidth() - 2, 2, Graphics.RIGHT | Graphics.TOP);
                if (background != null) {
                    // The bar sits near the bottom of the centred background area; e.g. on a
                    // 240x320 canvas with a 200x200 background, width = 190, x = 120 - 100 + 5 =
                    // 25 and y = min(320, 160 + 100) - 5 = 255.
                    progressBar.draw(g, Math.min(getWidth(), background.getWidth()) - 10, (getWidth() / 2 - background.getWidth() / 2) + 5, Math.min(getHeight(), getHeight() / 2 + background.getHeight() / 2) - 5);
                } else {
                    progressBar.draw(g, getWidth() - 10, 5, getHeight() - 5);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Shows the splash screen for up to three seconds, then hands over to the
     * <code>AppManager</code>
     */
    public final void run() {
        try {
            initialize();
            // The three seconds are counted from after loading, not from construction.
            final long endTime = System.currentTimeMillis() + 3000;
            while (running && System.currentTimeMillis() < endTime) {
                try {
                    repaint();
                    // serviceRepaints waits until the frame is painted, so each loop step shows
                    // one frame.
                    serviceRepaints();
                    Thread.sleep(50);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            // The handover happens whether the splash ran its full time or was skipped.
            AppManager.getInstance().checkEula();
            try {
                // The images are released only two seconds after the handover.
                Thread.sleep(2000);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            background = null;
            logo = null;
            System.gc();
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure outside the inner handlers ends on the error screen.
            AppManager.showError("Unknown error, probably unsupported device?");
        }
    }

    private synchronized void initialize() {
        System.out.println("initialize()");
        try {
            // Creating the ProgressBar also starts its own filling thread, so the bar advances
            // apart from this loop.
            progressBar = new ProgressBar();
            // load resources
            background = Image.createImage(backgroundPath);
            logo = Image.createImage(logoPath);
            setFullScreenMode(true);
            // A short pause after the switch to full screen, before drawing is allowed.
            Thread.sleep(100);
            ready = true;
            repaint();
            serviceRepaints();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected final void sizeChanged(final int w, final int h) {
        // Called before the canvas is shown too, when there is nothing to service yet.
        repaint();
    }

    /**
     * Skips the splash screen
     * @param x
     * @param y
     */
    protected final void pointerPressed(final int x, final int y) {
        // A tap ends the loop but leaves the bar where it is.
        running = false;
    }

    /**
     * Completes the progress bar and skips the splash screen
     * @param keyCode
     */
    protected final void keyPressed(final int keyCode) {
        try {
            // A key fills the bar first, so it is drawn full if a frame is still painted.
            progressBar.complete();
            running = false;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
