/*
 * Keeps a list of canvases and, once the first is registered, starts one background thread that
 * repaints each canvas that is shown, then sleeps 100 ms, without end. register is the only entry
 * point; the list and the thread are shared between the caller and that thread.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Repaints the registered canvases while they are shown, about every 100 ms, on one thread.
 */
public final class CanvasManager implements Runnable {
    private static CanvasManager instance;
    private final Vector canvases = new Vector();
    private Thread thread;

    private CanvasManager() {
    }

    public static synchronized CanvasManager getInstance() {
        if (instance == null) {
            instance = new CanvasManager();
        }
        return instance;
    }

    /**
     * A canvas already in the list is not added twice, and the thread is created only on the first
     * call.
     */
    public synchronized void register(Canvas canvas) {
        if (!canvases.contains(canvas)) {
            canvases.addElement(canvas);
        }
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void run() {
        while (true) {
            try {
                for (int i = 0; i < canvases.size(); i++) {
                    Canvas canvas = (Canvas) canvases.elementAt(i);
                    if (canvas.isShown()) {
                        canvas.repaint();
                    }
                }
                Thread.sleep(100);
            } catch (Throwable err) {
                err.printStackTrace();
            }
        }
    }
}
