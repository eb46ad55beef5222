package com.jallaria.mobile.jfog;

import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet implements Runnable {

    public Midlet() {
        // Run the initialization method in a separate thread.
        new Thread(this).start();
    }

    public void startApp() {
        // Not handled...
    }

    public void pauseApp() {
        // Not handled...
    }

    public void destroyApp(boolean unconditional) {
        // Not handled...
    }

    public void run () {
        AppManager.getInstance().start(this);
    }
}
