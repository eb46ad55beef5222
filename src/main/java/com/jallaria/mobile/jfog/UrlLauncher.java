package com.jallaria.mobile.jfog;

import javax.microedition.midlet.MIDlet;

/**
 * This class can be used to launch a browser on the handset
 *
 */
public final class UrlLauncher implements Runnable {

    private String url;
    private MIDlet midlet;

    private UrlLauncher(final MIDlet midlet, final String url) {
        this.url = url;
        this.midlet = midlet;
        new Thread(this).start();
    }

    /**
     * Opens the given URL in the browser and then closes the MIDlet
     * @param midlet MIDlet
     * @param url URL
     */
    public static void open(final MIDlet midlet, final String url) {
        new UrlLauncher(midlet, url);
    }

    /**
     * Starts the browser on a new thread
     */
    public final void run() {
        try {
            midlet.platformRequest(url);
            Thread.sleep(5000);
            midlet.notifyDestroyed();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
