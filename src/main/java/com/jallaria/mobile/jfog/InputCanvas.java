package com.jallaria.mobile.jfog;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Designed for a canvas that has at least one of: pointer(s), keyboard(s).
 */
public class InputCanvas extends Canvas {

    /* Keyboard controls */
    private boolean pointerDown = false;

    /* Dragging event */
    private int lastX = -1;
    private int lastY = -1;
    private boolean dragging = false;

    /* Dimensions */
    private int width;
    private int height;

    private void updateSize() {
	width = getWidth();
	height = getHeight();
	// Re-centres both the cursor and its target whenever the size is read.
	cursorX = width / 2;
	cursorY = height / 2;
	cursorTargetX = (int) cursorX;
	cursorTargetY = (int) cursorY;
    }

    /* Cursor simulation */
    private int cursorTargetX, cursorTargetY;
    private float cursorX, cursorY;
    private long hideCursorAt = System.currentTimeMillis();


    public InputCanvas() {
	updateSize();
	new CursorThread(this);
    }

    protected void keyPressed(int keyCode) {
	switch (getGameAction(keyCode)) {
	case UP:
	    // Each key step moves the target by 8 pixels; the cursor glides toward it in runLoop.
	    cursorTargetY -= 8;
	    resetIdleTimer();
	break;
	case DOWN:
	    cursorTargetY += 8;
	    resetIdleTimer();
	break;
	case LEFT:
	    cursorTargetX -= 8;
	    resetIdleTimer();
	break;
	case RIGHT:
	    cursorTargetX += 8;
	    resetIdleTimer();
	break;
	case FIRE:
	    pointerDown = true;
	    resetIdleTimer();
	break;
	default:
	    super.keyPressed(keyCode);
	}

    }

    protected void keyReleased(int keyCode) {
	switch (getGameAction(keyCode)) {
	case FIRE:
	    pointerDown = false;
	    resetIdleTimer();
	break;
	default:
	    super.keyReleased(keyCode);
	}
    }

    private void resetIdleTimer() {
	// The cursor stays visible for 5 seconds after the last key.
	hideCursorAt = System.currentTimeMillis() + 5000;
    }

    /**
     * Treats a repeated key as another key press.
     */
    protected void keyRepeated(int keyCode) {
	keyPressed(keyCode);
    }

    protected void paint(Graphics g) {
	long time = System.currentTimeMillis();
	if (time < hideCursorAt) {
	    g.setColor(0x000000);
	    // Draws a 10-pixel circle centred on the cursor.
	    g.drawArc((int) cursorX - 5, (int) cursorY - 5, 10, 10, 0, 360);
	}
    }

    protected void sizeChanged(int newWidth, int newHeight) {
	updateSize();
    }

    /**
     * Called by CursorThread; moves the cursor towards its target and
     * emulates pointer events from the keys.
     */
    public final void runLoop() {
	for (;;) {
	    try {
		// Each 50 ms step moves halfway to the target. For example, from 100 toward 116 the cursor
		// goes 108, 112, 114.
		cursorX = (cursorX + cursorTargetX) / 2f;
		cursorY = (cursorY + cursorTargetY) / 2f;
		// The cursor and its target are clamped to the screen.
		cursorX = Math.min(width - 1, Math.max(0, cursorX));
		cursorY = Math.min(height - 1, Math.max(0, cursorY));
		cursorTargetX = Math.min(width - 1, Math.max(0, cursorTargetX));
		cursorTargetY = Math.min(height - 1, Math.max(0, cursorTargetY));

		/* Pointer event emulation */
		if (pointerDown) {
		    // The first tick with fire held sends pointerPressed. lastX is -1 at each press, outside
		    // the clamped range, so that first press always switches to dragging. After that,
		    // pointerDragged is sent every tick while fire is held.
		    if (dragging) {
			pointerDragged((int) cursorX, (int) cursorY);
		    } else {
			pointerPressed((int) cursorX, (int) cursorY);
			if ((int) cursorX != lastX
			    || (int) cursorY != lastY) {

			    dragging = true;
			    lastX = (int) cursorX;
			    lastY = (int) cursorY;
			}
		    }
		} else {
		    // Releasing fire ends dragging; no pointerReleased is sent.
		    dragging = false;
		    lastX = -1;
		}
		Thread.sleep(50);
	    } catch(Throwable e) {
		e.printStackTrace();
	    }
	} /* for */
    }
}
