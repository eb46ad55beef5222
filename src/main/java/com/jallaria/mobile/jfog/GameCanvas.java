/*
 * A canvas that turns key presses into a smoothed cursor and synthetic pointer events. Direction
 * keys move a target point 10 pixels per press or repeat, and a CanvasUpdater thread runs
 * runPointerLoop every 50 ms. That loop eases the cursor 20% toward the target, clamps both to the
 * screen, and while fire or 5 is held calls pointerPressed once and then pointerDragged. The
 * cursor circle is drawn for 5 seconds after the last key activity.
 */
package com.jallaria.mobile.jfog;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {

	private int width, height;
	private boolean pressed = false;
	/**
	 * -1 marks "no previous press" and can never equal a clamped cursor position.
	 */
	private int lastPointerX = -1, lastPointerY = -1;
	private boolean dragging = false;
	private float cursorX, cursorY;
	private int targetX, targetY;
	/**
	 * The cursor is drawn only until this time.
	 */
	private long hideCursorUntil = System.currentTimeMillis ();

	public GameCanvas () {
		super ();
		updateSize ();
		// Starts the thread that runs runPointerLoop forever.
		new CanvasUpdater (this);
	}

	private void updateSize () {
		width = getWidth ();
		height = getHeight ();
		// Integer division before conversion: a width of 175 gives 87.
		cursorX = width / 2;
		cursorY = height / 2;
		targetX = (int) cursorX;
		targetY = (int) cursorY;
	}

	protected void keyPressed (int keycode) {
		switch (keycode) {
		case KEY_NUM5:
			pressed = true;
			showCursor ();
			break;
		default:
			switch (getGameAction (keycode)) {
			case UP:
				// The target may leave the screen here; runPointerLoop clamps it on its next pass.
				targetY -= 10;
				showCursor ();
				break;
			case DOWN:
				targetY += 10;
				showCursor ();
				break;
			case LEFT:
				targetX -= 10;
				showCursor ();
				break;
			case RIGHT:
				targetX += 10;
				showCursor ();
				break;
			case FIRE:
				pressed = true;
				showCursor ();
				break;
			default:
				super.keyPressed (keycode);
				break;
			}
		}
	}

	protected void keyReleased (int keycode) {
		switch (keycode) {
		case KEY_NUM5:
			pressed = false;
			showCursor ();
			break;
		default:
			switch (getGameAction (keycode)) {
			case FIRE:
				pressed = false;
				showCursor ();
				break;
			default:
				super.keyReleased (keycode);
				break;
			}
		}
	}

	private void showCursor () {
		hideCursorUntil = System.currentTimeMillis () + 5000L;
	}

	protected void keyRepeated (int keycode) {
		// Each repeat counts as a fresh press, moving the target another 10 pixels.
		keyPressed (keycode);
	}

	protected void paint (Graphics g) {
		// Render the cursor?
		if (System.currentTimeMillis () < hideCursorUntil) {
			// setColor keeps only the low 24 bits, so this draws black.
			g.setColor (0xff000000);
			g.drawArc ((int) cursorX - 5, (int) cursorY - 5, 10, 10, 0, 360);
		}
	}

	protected void sizeChanged (int w, int h) {
		updateSize ();
	}

	/**
	 * This should be called from a separate thread to move the cursor freely.
	 */
	public final void runPointerLoop () {
		while (true) {
			try {
				// Adjust the cursor position.
				cursorX = cursorX * 0.8f + targetX * 0.2f;
				cursorY = cursorY * 0.8f + targetY * 0.2f;
				cursorX = Math.min (width - 1, Math.max (0, cursorX));
				cursorY = Math.min (height - 1, Math.max (0, cursorY));
				targetX = Math.min (width - 1, Math.max (0, targetX));
				targetY = Math.min (height - 1, Math.max (0, targetY));

				// Pass our coordinates to be plotted if requested.
				if (pressed) {
					if (dragging) {
						pointerDragged ((int) cursorX, (int) cursorY);
					} else {
						// lastPointerX is -1 after any release, so the first tick always differs,
						// sets dragging, and later ticks call pointerDragged.
						pointerPressed ((int) cursorX, (int) cursorY);
						if ((int) cursorX != lastPointerX || (int) cursorY != lastPointerY) {
							dragging = true;
							lastPointerX = (int) cursorX;
							lastPointerY = (int) cursorY;
						}
					}
				} else {
					// A release ends the drag and resets the marker, so the next press starts with
					// pointerPressed again.
					dragging = false;
					lastPointerX = -1;
				}

				// Sleep for a decent period (50 ms is good).
				Thread.sleep (50L);
			} catch (Throwable err) {
				err.printStackTrace ();
			}
		}
	}
}
