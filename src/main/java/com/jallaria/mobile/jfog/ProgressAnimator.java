/*
 * Moves a fraction from 0 toward 1 on its own thread and draws it as a white line; complete() sets
 * it to 1, which also ends the loop.
 */
package com.jallaria.mobile.jfog;

import javax.microedition.lcdui.Graphics;

public final class ProgressAnimator implements Runnable {
    private float progress;

    public ProgressAnimator() {
        this.progress = 0.0f;
        new Thread(this).start();
    }

    public final void complete() {
        progress = 1.0f;
    }

    public final void drawProgress(Graphics g, int width, int x, int y) {
        g.setColor(0xFFFFFF);
        g.drawLine(x, y, x + (int) (progress * width), y);
    }

    public final void run() {
        while (progress < 1.0f) {
            try {
                // Each 20 ms step closes 1/30 of the remaining gap: 0, then about 0.033, then
                // about 0.066.
                progress = (progress * 29 + 1) / 30;
                Thread.sleep(20);
            } catch(Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
