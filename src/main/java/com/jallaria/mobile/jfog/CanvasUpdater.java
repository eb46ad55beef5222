package com.jallaria.mobile.jfog;

final class CanvasUpdater implements Runnable {
	private GameCanvas canvas;

	public CanvasUpdater (GameCanvas canvas) {
		this.canvas = canvas;
		new Thread(this).start(); // Launch us as a separate thread.
	}

	public final void run () {
		canvas.runPointerLoop();
	}
}
