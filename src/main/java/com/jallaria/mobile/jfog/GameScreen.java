package com.jallaria.mobile.jfog;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.UiTimer;

/**
 * Main game screen.
 */
public final class GameScreen extends InputCanvas implements Runnable {
	private boolean initialized = false;
	private Image backgroundImage;
	private Image menuImage;
	
	private int lastPointerX;
	private int lastPointerY;
	
	private int screenWidth;
	private int screenHeight;
	
	private int fieldWidth;
	private int fieldHeight;
	
	private int offsetX;
	private int offsetY;
	
	private FogEffect fog;
	
	/**
	 * Overwritten to 11 on every press and on every load.
	 */
	private int brushSize = 15;
	
	private UiTimer ticker;
	
	private Vector sizeFailures = new Vector();
	private String sizeKey;
	
	// controlling the loading screen:
	private boolean loading;
	
	public GameScreen() {
		super();
		
		setFullScreenMode(true);
		
		// starting the background initializer thread:
		startLoader();
	}
	
	protected final synchronized void paint(Graphics g) {
		renderFrame(g, false);
	}
	
	private synchronized void renderFrame(Graphics g, boolean backgroundOnly) {
		try {
			// filling the background with black color:
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			
			// The loading text covers both setup and resource loading.
			if (!initialized || loading) {
				// drawing the loading screen:
				g.setColor(0xffffff);
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.drawString("Initializing, please wait...", 5, 5, Graphics.TOP | Graphics.LEFT);
				return;
			} 
			
			// drawing the background on the canvas buffer:
			if (backgroundImage != null) {
				g.drawImage(backgroundImage, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
			}
			
			// drawing fog on top of the background:
			if (fog != null) {
				// The fog goes over the background, and the cursor is painted after it so it stays
				// on top.
				fog.draw(g, offsetX, offsetY);
			}
			
			// calling the default implementation:
			super.paint(g);
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}

	protected final synchronized void pointerReleased(int x, int y) {
	}
	
	protected final synchronized void pointerDragged(int x, int y) {
		if (fog == null) {
			return;
		}
		// A move of at most one pixel counts as staying put. The brush grows up to 14, a single
		// point is added, and the last position is kept.
		if (Math.abs(x - lastPointerX) <= 1
				&& Math.abs(y - lastPointerY) <= 1
			) {
				// increment the brush size on click:
				brushSize = Math.min(brushSize + 1, 14);
				
				// Screen coordinates are shifted into field coordinates; FogEffect drops points
				// outside the field.
				fog.addPoint(x - offsetX, y - offsetY, brushSize);
				return;
			} else {
				// Moving shrinks the brush to at least 8. For example, from 11, three moves give
				// 10, 9 and 8.
				brushSize = Math.max(brushSize - 1, 8);
				fog.addLine(lastPointerX - offsetX, lastPointerY - offsetY, 
							x - offsetX, y - offsetY, brushSize			
				);
			}
			
			// remember the last position:
			lastPointerX = x;
			lastPointerY = y;		
	}
	
	protected final synchronized void pointerPressed(int x, int y) {
		if (fog == null) {
			return;
		}
		// Every press starts again from brush size 11.
		brushSize = 11;
		
		lastPointerX = x;
		lastPointerY = y;
		fog.addPoint(x - offsetX, y - offsetY, brushSize);
	}
	
	protected final void keyPressed(int keyCode) {
		// The cursor keys are handled first; then 0 or GAME_A to GAME_D open the menu.
		super.keyPressed(keyCode);
		
		final int gameAction = this.getGameAction(keyCode);
		switch (keyCode) {
		case Canvas.KEY_NUM0:
			AppController.getInstance().showMenu();
			break;
		default:
			// the game keys A to D also open the menu:
			switch(gameAction) {
				case Canvas.GAME_A:
				case Canvas.GAME_B:
				case Canvas.GAME_C:
				case Canvas.GAME_D:
					AppController.getInstance().showMenu();
					break;
			}
		}
	}
	
	public final void run() {
		// initializing the screen:
		initializeScreen();
	}

	private synchronized void initializeScreen() {
		try {
			// initializing canvas on size change:
			if (screenWidth != getWidth() || screenHeight != getHeight()) {
				this.initialized = false;
				
				screenWidth = getWidth();
				screenHeight = getHeight();
				// maximum available game field:
				fieldWidth = Math.min(screenWidth, 640);
				fieldHeight = Math.min(screenHeight, 640);
				// offset:
				offsetX = (int)(screenWidth / 2) - (int)(fieldWidth / 2);
				offsetY = (int)(screenHeight / 2) - (int)(fieldHeight / 2);
				
				// starting the timer:
				if (ticker == null) {
					ticker = new UiTimer(100);
					ticker.setTarget(this);
					ticker.start();
				}
				
				// loading the menu:
				if (menuImage == null) {
					// pre-loading
					menuImage = Image.createImage("/menu.png");
					final int menuWidth = menuImage.getWidth();
					final int menuHeight = menuImage.getHeight();
				}
				
				// loading fog effect:
				if (fog == null) {
					fog = new FogEffect();
				}
				
				this.initialized = true;
				
				// initializing the background:				
				new AsyncCaller(this);
			}
		} catch(Throwable e) {
			e.printStackTrace();
			// Not set up for this size: the next run starts again
			screenWidth = 0;
		}
	}
	
	public final void loadResources() {
		try {
			// loading screen: 
			loading = true;
			
			brushSize = 11;
			
			// Picks the largest asset set the field needs that has not failed yet. Over 320 on
			// either side uses 640, over 240 uses 320, otherwise 240. Once 240 has failed, the
			// sorry screen is shown.
			if ((fieldWidth > 320 
					|| fieldHeight > 320)
					&& !sizeFailures.contains("640x640")
			) {
				sizeKey = "640x640";
			} else {
				if ((fieldWidth > 240
				|| fieldHeight > 240)
					&& !sizeFailures.contains("320x320")
				) {
					sizeKey = "320x320";
				} else if (sizeFailures.contains("240x240")) {
					// out of memory, showing the sorry screen:
					AppController.getInstance();
					final String message = "There is not enough memory for the application to initialize. "
							+ "Try closing other applications and start again... :("
					;
					
					SorryScreen sorry;
					
					try {
						sorry = new SorryScreen(message);
						sorry.show();
					} catch(Throwable e) {
						e.printStackTrace();
					}
					// loading stays true, so this canvas keeps painting the loading text.
					return;
				} else {
					sizeKey = "240x240";
				}
			}
			
			// initializing the background image:
			int drawingCount = 0;
			boolean success = true;
			
			// Each stage gets up to 5 attempts, with a gc before each.
			while (drawingCount < 5) {
				try {
					backgroundImage = null;
					System.gc();
					// One of three backgrounds is chosen by the clock, for example
					// "/bg1_320x320.jpg", then cropped to the field size. The image must be at
					// least fieldWidth by fieldHeight, or the crop throws and the attempt is
					// retried.
					backgroundImage = Image.createImage(
							Image.createImage(
									"/bg" + (System.currentTimeMillis() % 3) + "_" + sizeKey + ".jpg"), 
							0, 0, fieldWidth, fieldHeight, 
							Sprite.TRANS_NONE);
					System.gc();
					success = true;
					break;
				} catch (Throwable e) {
					e.printStackTrace();
					
					System.out.println("0: Retry " + drawingCount);
					
					success = false;
				}
				
				drawingCount++;
			}
			
			drawingCount = 0;
			final boolean backgroundLoaded = success;
			
			while (drawingCount < 5) {
				try {
					if (sizeKey.equals("640x640")) {
						fog.initBuffer(
								Image.createImage("/fog_seamless.png"),
								fieldWidth, fieldHeight, true);
					} else {
						fog.initBuffer(
								Image.createImage("/fog_seamless.png"), 
								fieldWidth, fieldHeight, true);
					}
					System.gc();
					// The size has failed if the background stage failed.
					success = backgroundLoaded;
					break;
				} catch (Throwable e) {
					e.printStackTrace();
					
					System.out.println("1: Retry " + drawingCount);
					
					success = false;
				}
				
				drawingCount++;
			}
			
			// Reached when every background attempt or every fog attempt threw. initBuffer catches
			// its own errors, so of the fog only loading its image can cause this. The failed size
			// is then skipped on the next selection.
			if (success == false) {
				// remembering the failed resolution:
				sizeFailures.addElement(sizeKey);
				
				// making second attempt:
				new AsyncCaller(this);
			}
			
			// removing the loading screen:
			loading = false;
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	protected final void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		// Starts a new setup thread; initializeScreen redoes its work only if the dimensions
		// changed.
		this.startLoader();
	}

	/**
	 * Re(starts) the screen initialization thread.
	 */
	private void startLoader() {
		// A new thread per call; the synchronized initializeScreen runs them one at a time.
		Thread bgThread = new Thread(this);
		bgThread.start();
	}
}
