package com.jallaria.mobile.jfog;

/**
 * Runs the fog generation of a <code>FogCanvas</code> on its own thread
 */
final class FogWorker implements Runnable {

    private FogCanvas canvas;

    /**
     * Constructs the fog worker
     * @param canvas
     */
    public FogWorker(final FogCanvas canvas) {
        try {
            this.canvas = canvas;
            new Thread(this).start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Helper method to call the newFog method of the FogCanvas
     */
    public final void run() {
        canvas.newFog();
    }
}
