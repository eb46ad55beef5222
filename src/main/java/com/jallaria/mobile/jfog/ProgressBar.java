package com.jallaria.mobile.jfog;

import javax.microedition.lcdui.Graphics;

/**
 * This is a class that describes a progress bar.
 */
public final class ProgressBar implements Runnable {

    private float progress = 0;

    /**
     * Constructs a progress bar
     */
    public ProgressBar() {
        new Thread(this).start();
    }

    /**
     * Sets the progress bar to complete
     */
    public final synchronized void complete() {
        progress = 1;
    }

    /**
     * Draws the progress bar
     * @param g Graphics context
     * @param width Width of the progress bar
     * @param startX X coordinate
     * @param startY Y coordinate
     */
    public final void draw(final Graphics g, final int width, final int startX, final int startY) {
        g.setColor(0);
        g.drawLine(startX, startY, startX + width, startY);
        g.setColor(0xffffff);
        g.drawLine(startX, startY, startX + (int) (progress * width), startY);
    }

    /**
     * Increments the progress bar
     */
    public final void run() {
        while (progress < 1) {
            try {
                synchronized (this) {
                    final float next = (1 + (progress * 29)) / 30;
                    // float rounding stops just below 1, so the last step is to 1
                    progress = next > progress ? next : 1;
                }
                Thread.sleep(20);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
