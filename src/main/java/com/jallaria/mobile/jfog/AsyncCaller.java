package com.jallaria.mobile.jfog;

/**
 * Runs the game screen's size update on a new thread.
 */
final class AsyncCaller implements Runnable {
    private GameScreen owner;

    /**
     * Each construction starts a new thread that calls updateSize() once.
     */
    public AsyncCaller(GameScreen owner_) {
        this.owner = owner_;        
        new Thread(this).start();
    }

    public final void run() {
        owner.updateSize();
    }
}
