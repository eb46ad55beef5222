/*
 * Starts a thread when constructed that runs the canvas's endless cursor loop.
 */
package com.jallaria.mobile.jfog;

final class CursorThread implements Runnable {
    private InputCanvas canvas;

    public CursorThread(InputCanvas canvas) {
	this.canvas = canvas;
	new Thread(this).start();
    }

    public final void run() {
	canvas.runLoop();
    }
}
