package com.jallaria.mobile.jfog;

import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps an ARGB fog layer that is cleared around points added from input. Two worker threads share
 * this Runnable: one erases queued points, the other also moves sparks.
 */
public final class FogEffect implements Runnable {
	private int gridWidth;
	private int gridHeight;
	
	private Thread fadeThread = null;
	private Thread sparkThread = null;
	/**
	 * Gates the worker threads and draw while the buffers are being rebuilt.
	 */
	private boolean ready = false;
	
	private Vector sparks;
	
	private static Random random = new Random(System.currentTimeMillis());
	
	// The ARGB image.
	private int[] pixels;
	// The points that should be erased
	private Stack pointStack;
	private Vector pointList;
	
	private long lastGcTime = System.currentTimeMillis();
	/**
	 * Each call to run increments this, so the first thread to run takes case 0 and the second
	 * takes case 1.
	 */
	private int runCount = -1;
	
	/**
	 * Initializes the fog buffer by tiling the given image over it.
	 */
	public final synchronized void initBuffer(Image image, int width, int height, boolean tiled) {
		try {
			// preparing for initialization:
			ready = false;
			pointStack = null;
			pointList = null;
			sparks = null;
			// The old queues are dropped before allocating, so both sets are not held at once.
			System.gc();
			
			// creating the pixel buffer:
			if (pixels == null || pixels.length != width * height) {
				// The old buffer is released before the new one is allocated, to lower peak
				// memory.
				pixels = null;
				System.gc();
				pixels = new int[width * height];
			}
			
			// filling with black color:
			for (int index = 0; index < pixels.length; ++index) {
				pixels[index] = (int)(0x00000000);
			}
			
			final int imageWidth = image.getWidth();
			final int imageHeight = image.getHeight();
			
			// Copies one tile into the top-left corner using the buffer's row stride. The image
			// must be no wider than width and must fit in the buffer.
			image.getRGB(pixels, 0, width, 0, 0, imageWidth, imageHeight);
			
			// creating tiled image from the right image:
			for (int y = 0; y < height; ++y) {
				final int yOffset = y * width;
				for (int x = 0; x < width; ++x) {
					// Every pixel reads from the corner tile. The source index is never greater
					// than the destination, so the tile is not overwritten before it is read. For
					// example, with a 100x100 tile and width 240, pixel (150, 30) takes tile pixel
					// (50, 30).
					pixels[x + yOffset] = pixels[x % imageWidth + y % imageHeight * width];
				}
			}
			
			// ready:
			pointStack = new Stack();
			pointList = new Vector();
			sparks = new Stack();
			
			gridWidth = width;
			gridHeight = height;
			
			// The threads are started only once; later calls reuse them.
			if (fadeThread == null) {
				fadeThread = new Thread(this);
				fadeThread.start();
			}
			
			if (sparkThread == null) {
				sparkThread = new Thread(this);
				sparkThread.start();
			}
			
			// Set last, so the threads and draw only ever see complete buffers.
			ready = true;
			
			System.gc();
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds points between specified points.
	 */	
	public final void addLine(int x0, int y0, int x1, int y1, int value) {
		// bound checking:
		if (x0 < 0 || x0 >= gridWidth 
				|| y0 < 0 || y0 >= gridHeight
				|| x1 < 0 || x1 >= gridWidth 
				|| y1 < 0 || y1 >= gridHeight
		) {
			// A line with either end outside the grid is dropped whole.
			return;
		}
		
		try {
			// Process horizontal line:
			if (y0 == y1) {
				if (x0 > x1) {
					// swapping p1 and p2:
					int tmp = x1;
					x1 = x0;
					x0 = tmp;
				}
				// Making discrete from p1 to p2:
				for (int x = x0; x <= x1; ++x) {
					// Each point is queued twice. The stack is erased by the first thread at 0.2
					// of the value as radius, and the list by the second thread at the full value.
					pointStack.push(new Point(x, y0, value));
					pointList.addElement(new Point(x, y0, value));
					maybeAddSpark(x, y0);
				}
				return;
			} 
			
			// Process vertical line:
			if (x0 == x1) {
				if (y0 > y1) {
					// swapping p1 and p2:
					int tmp = y1;
					y1 = y0;
					y0 = tmp;
				}
				// Making discrete from p1 to p2:
				for (int y = y0; y <= y1; ++y) {
					pointStack.push(new Point(x0, y, value));
					pointList.addElement(new Point(x0, y, value));
					maybeAddSpark(x0, y);
				}
				return;
			}
			
			// for non-horizontal and non-vertical lines:
			if (x1 < x0) {
				// swapping p1 and p2:
				int tmpX = x1;
				int tmpY = y1;
				x1 = x0;
				y1 = y0;
				x0 = tmpX;
				y0 = tmpY;
			}
			if (y1 > y0) { // Downward sloping in the image system
				// (but upward in standard Cartesian coordinates)
				// Drawing from upper to lower
				// One point per step along the longer side, so a steep line has no gaps.
				final int steps = Math.max(x1 - x0, Math.abs(y1 - y0));
				for (int step = 0; step <= steps; ++step) {
					final int x = x0 + (x1 - x0) * step / steps;
					final int y = y0 + (y1 - y0) * step / steps;
					pointStack.push(new Point(x, y, value));
					pointList.addElement(new Point(x, y, value));
					maybeAddSpark(x, y);
				}
				return;
			}
			
			if (y1 < y0) { // Upward sloping in the image system
				// (but downward in standard Cartesian coordinates)
				// Drawing from lower to upper
				// One point per step along the longer side, so a steep line has no gaps.
				final int steps = Math.max(x1 - x0, Math.abs(y1 - y0));
				for (int step = 0; step <= steps; ++step) {
					final int x = x0 + (x1 - x0) * step / steps;
					// The division truncates toward zero, so y rounds toward y0 for negative slopes
					// as well.
					final int y = y0 + (y1 - y0) * step / steps;
					pointStack.push(new Point(x, y, value));
					pointList.addElement(new Point(x, y, value));
					maybeAddSpark(x, y);
				}
				return;
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	public final void addPoint(int x, int y, int newRadius) {
		// bound checking:
		if (x < 0 || x >= gridWidth 
				|| y < 0 || y >= gridHeight
		) {
			return;
		}
		
		try {
			pointStack.push(new Point(x, y, newRadius));
			pointList.addElement(new Point(x, y, newRadius));
			maybeAddSpark(x, y);
		} catch(Throwable e) {
			// the queues are being rebuilt by initBuffer
			e.printStackTrace();
		}
	}
	
	private void maybeAddSpark(int x, int y) {
		// About one point in 50 starts a spark.
		if (random.nextInt(50) == 0) {
			sparks.addElement(new FogParticle(x, y, gridHeight));
		}
	}
	
	/**
	 * Points are taken from the front until the collection is empty. A Stack is a Vector, so it is
	 * also processed oldest first.
	 */
	private void erasePoints(Vector points, final float multiplier) {
		try {
			// removing all updated points from the list:
			while (points != null && !points.isEmpty()) {
				// taking the first point and removing it from the list:
				Point p = (Point)points.elementAt(0);
				points.removeElementAt(0);
				final int centerX = p.x;
				final int centerY = p.y;
				// For example, value 15 with multiplier 0.2 gives radius 3, a squared inner radius
				// of 6 and a squared outer radius of 9.
				final int radius = (int)(multiplier * p.value);
				final int innerRadius = (int)(0.75 * radius * radius);
				final int outerRadius = radius * radius;
				
				// updating the array of pixels:
				for (int y = centerY - radius; y < centerY + radius; y++) {
					final int index0 = y * gridWidth;
					
					for (int x = centerX - radius; x < centerX + radius; x++) {
						// We check the bounds of the grid:
						if (    x >= 0 && x < gridWidth 
								&& y >= 0 && y < gridHeight
						) {
							final int distanceFromMouse = (x - centerX) * (x - centerX) 
							+ (y - centerY) * (y - centerY)
							;
							// Distances are compared squared. Inside the inner radius the pixel
							// becomes fully transparent. In the ring out to the radius, the
							// 0x80ffffff mask keeps the colour and leaves at most the top alpha
							// bit, so an opaque pixel becomes half transparent.
							if (distanceFromMouse <= innerRadius) {
								pixels[index0 + x] = (int)0x00000000;
							} else if (distanceFromMouse <= outerRadius) {
								// only changing alpha to preserve the color:
								pixels[index0 + x] &= (0x80ffffff);
							}
						} // else out of bounds
					}
				}
			} // while
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}

	public final synchronized void draw(Graphics g, int offsetX, int offsetY) {
		try {
			// Nothing is drawn while the buffer is being rebuilt. Otherwise the buffer is blended
			// by its alpha over the background.
			if (ready) {
				// draw the image on the backbuffer:
				g.drawRGB(pixels, 0, gridWidth, offsetX, offsetY, gridWidth, gridHeight, true);
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	public final void run() {
		final int thread;
		synchronized (this) {
			thread = ++runCount;
		}
		
		switch (thread) {
		case 0:
			// thread 1 - erasing the fog around the stacked points:
			for (;;) {
				try {
					// Polls every 10 ms.
					if (ready && !pointStack.empty()) {
						erasePoints(pointStack, 0.2f);
					}
					Thread.sleep(10);
				} catch(Throwable e) {
					e.printStackTrace();
				}
			}
		case 1:
			// thread 2 - erasing the listed points and moving the sparks:
			for (;;) {
				try {
					if (ready) {
						if (!pointList.isEmpty()) {
							erasePoints(pointList, 1.0f);
						} else if (System.currentTimeMillis() - lastGcTime > 5000) {
							System.gc();
							lastGcTime = System.currentTimeMillis();
						}
						
						try {
							if (sparks != null && !sparks.isEmpty()) {
								for (int index = 0; index < sparks.size(); index++) {
									FogParticle spark = (FogParticle)sparks.elementAt(index);
									spark.tick();
									final int x = spark.x;
									final int y = spark.y;
									if (spark.isDead()) {
										sparks.removeElementAt(index);
										// Steps back so the element shifted into this index is not
										// skipped.
										index--;
									} else {
										pixels[y * gridWidth + x] = (int)0x00000000;
									}
								}
							}
						} catch(Throwable e) {
							e.printStackTrace();
						}
					}
					Thread.sleep(20);
				} catch(Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}	
}
