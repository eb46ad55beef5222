package com.jallaria.mobile.jfog;

import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FireEffect implements Runnable {

	private int[] pixels;
	private int width;
	private int height;
	private Thread renderThread = null;
	private Thread decayThread = null;
	private boolean ready = false;
	private Vector timedSparks;
	private Stack pendingStack;
	private Vector pendingList;
	private static Random random = new Random(System.currentTimeMillis());
    private long lastGcTime = System.currentTimeMillis();
    private int phase = -1;

	/**
	 * Setup the heat generator for a specific screen size and fog type.
     *
	 * @param image The fog background image.
	 * @param width The width of the screen.
	 * @param height The height of the screen.
	 */
	public final synchronized void setup (Image image, int width, int height, boolean light) {
        try {
            // Clear the ready flag.
            this.ready = false;

            // Clear pending fade lists.
            this.pendingStack = null;
            this.pendingList = null;
            this.timedSparks = null;
            System.gc();

            // Allocate memory for fog and clear it.
            if (this.pixels == null || this.pixels.length != width*height) {
                this.pixels = null;
                this.pixels = new int[width*height];
            }
            for (int index = 0; index < pixels.length; index++) {
                this.pixels[index] = 0;
            }

            // Render image to fog.
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            image.getRGB(this.pixels, 0, width, 0, 0,
                Math.min(imageWidth, width),
                Math.min(imageHeight, height));

            // Render tiled version on the rest of the image.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[x+y*width] = pixels[
                        (x%imageWidth)+(y%imageHeight)*width];
                }
            }

            // Create vectors for pending fade lists.
            this.pendingStack = new Stack();
            this.pendingList = new Vector();
            this.timedSparks = new Stack();

            // Save the new size.
            this.width = width;
            this.height = height;

            // Start render thread.
            if (this.renderThread == null) {
                this.renderThread = new Thread(this);
                this.renderThread.start();
            }

            // Start decay thread.
            if (this.decayThread == null) {
                this.decayThread = new Thread(this);
                this.decayThread.start();
            }

            // Set the ready flag.
            this.ready = true;

            System.gc();
		} catch (Throwable err) {
			err.printStackTrace();
        }
	}

    public final void drawLine (int x1, int y1, int x2, int y2, int heat) {
        if (x1 < 0 || x1 >= width || y1 < 0 || y1 >=height ||
            x2 < 0 || x2 >= width || y2 < 0 || y2 >=height) {
            return;
        }

        try {
            if (y1 == y2) { // Horisontal line
                if (x1 > x2) {
                    int temp = x1;
                    x1 = x2;
                    x2 = temp;
                }
                for (int x = x1; x <= x2; x++) {
                    this.pendingStack.push(new HeatCell(x, y1, heat));
                    this.pendingList.addElement(new HeatCell(x, y1, heat));
                    maybeAddSpark(x, y1);
                }
            } else if (x1 == x2) { // Vertical line
                if (y1 > y2) {
                    int temp = y1;
                    y1 = y2;
                    y2 = temp;
                }
                for (int y = y1; y <= y2; y++) {
                    this.pendingStack.push(new HeatCell(x1, y, heat));
                    this.pendingList.addElement(new HeatCell(x1, y, heat));
                }
                maybeAddSpark(x1, y2);
            } else { // Diagonal line
                // If line goes from right to left, swap points...
                if (x2 < x1) {
                    int temp1 = x2;
                    int temp2 = y2;
                    x2 = x1;
                    y2 = y1;
                    x1 = temp1;
                    y1 = temp2;
                }

                // Draw the line.
                if (y2 > y1) {
                    float deltax = x2-x1, deltay = y2-y1;
                    // One cell per step along the longer side, so a steep line has no gaps.
                    int steps = (int)Math.max(deltax, Math.abs(deltay));
                    for (int step = 0; step <= steps; step++) {
                        int x = x1 + (int)(deltax * step / steps);
                        int y = y1 + (int)(deltay * step / steps);
                        this.pendingStack.push(new HeatCell(x, y, heat));
                        this.pendingList.addElement(new HeatCell(x, y, heat));
                        maybeAddSpark(x, y);
                    }
                } else if (y2 < y1) {
                    float deltax = x2-x1, deltay = y2-y1;
                    // One cell per step along the longer side, so a steep line has no gaps.
                    int steps = (int)Math.max(deltax, Math.abs(deltay));
                    for (int step = 0; step <= steps; step++) {
                        int x = x1 + (int)(deltax * step / steps);
                        int y = y1 + (int)(deltay * step / steps);
                        this.pendingStack.push(new HeatCell(x, y, heat));
                        this.pendingList.addElement(new HeatCell(x, y, heat));
                        maybeAddSpark(x, y);
                    }
                }
            }
        } catch (Throwable err) { err.printStackTrace(); }
    }

	/**
	 * Add a heat particle to the generator.
     *
	 * @param x The x position of the particle to add.
	 * @param y The y position of the particle to add.
	 */
	public final void plotPoint (int x, int y, int heat) {
        try {
            if (x < 0 || x >= width || y < 0 || y >=height) {
                return;
            }

            this.pendingStack.push(new HeatCell(x, y, heat));
            this.pendingList.addElement(new HeatCell(x, y, heat));
            maybeAddSpark(x, y);
        } catch (Throwable err) { err.printStackTrace(); }
	}

    private void maybeAddSpark (int x, int y) {
        if (random.nextInt(50) == 0) {
            timedSparks.addElement(new Particle(x, y, height));
        }
    }

	/**
	 * Render one pass of the heat particle generator.
	 */
	private void fadeAround (Vector set, float maxDist) {
        try {
            while (set != null && !set.isEmpty()) {
                // Get a particle from the stack.
                HeatCell cell = (HeatCell)set.elementAt(0);
                set.removeElementAt(0);

                // Find good offset.
    			int xoffs = cell.x, yoffs = cell.y;
                int intDist = (int)(maxDist * cell.heat);
                int catchDist1 = (int)(0.75 * intDist * intDist);
                int catchDist2 = intDist * intDist;

                // Swipe around particle.
    			for (int y = yoffs-intDist; y < yoffs+intDist; y++) {

                    // Compute pixel index.
                    int index = y * this.width;

                    for (int x = xoffs-intDist; x < xoffs+intDist; x++) {

                        // Continue if out of screen bounds.
                        if (x < 0 || x >= this.width || y < 0 || y >= this.height) {
                            continue;
                        }

                        // Get distance^2 from particle center.
                        int dist = ((x-xoffs)*(x-xoffs) + (y-yoffs)*(y-yoffs));

                        // Clear the inner circle, halve the alpha of the outer ring.
                        // Beware of performance!
                        if (dist <= catchDist1) {
                            this.pixels[index+x] = 0;
                        } else if (dist <= catchDist2) {
                            this.pixels[index+x] = (this.pixels[index+x] & 0x80ffffff);
                        }
                    }
    			}
            }
        } catch (Throwable err) { err.printStackTrace(); }
	}

	/**
	 * Draw the fog at the given position.
	 */
	public final synchronized void paint (Graphics graphics, int x, int y) {
        try {
            if (this.ready) {
                graphics.drawRGB(this.pixels, 0, this.width, x, y,
                    this.width, this.height, true);
            }
        } catch (Throwable err) { err.printStackTrace(); }
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run () {
        try {
            // Each thread takes its own phase.
            int current;
            synchronized (this) {
                current = ++phase;
            }
            switch (current) {
                case 0: // First thread: fade the stacked cells.
                    while (true) {
                        try {
                            if (ready) {
                                // Run one pass of fading out.
                                if (!pendingStack.empty()) {
                                    fadeAround(pendingStack, 0.2f);
                                }
                            }
                            Thread.sleep(10L);
                        } catch (Throwable err) { err.printStackTrace(); }
                    } // End of while(true)...
        
                case 1: // Second thread: fade the listed cells and move sparks.
                    while (true) {
                        try {
                            if (ready) {
                                // Run one pass of fading out.
                                if (!pendingList.isEmpty()) {
                                    fadeAround(pendingList, 1f);
                                } else {
                                    // Run GC once in a while.
                                    if (System.currentTimeMillis() - lastGcTime > 5000L) {
                                        System.gc();
                                        lastGcTime = System.currentTimeMillis();
                                    }
                                }

                                // Handle particles that crawls around like lost sparks.
                                try {
                                    if (timedSparks != null && !timedSparks.isEmpty()) {
                                        for (int index = 0; index < timedSparks.size(); index++) {
                                            Particle spark = (Particle)timedSparks.elementAt(index);
                                            spark.tick();
                                            
                                            // Clear the pixel under the spark.
                                            int x = spark.posX;
                                            int y = spark.posY;

                                            if (spark.isDead()) {
                                                timedSparks.removeElementAt(index);
                                                index--;
                                            } else {
                                                pixels[x+y*width] = 0;
                                            }
                                        }
                                    }
                                } catch (Throwable err) { err.printStackTrace(); }
                            }
                            Thread.sleep(20L);
                        } catch (Throwable err) { err.printStackTrace(); }
                    } // End of while(true)...
            }
        } catch (Throwable err) { err.printStackTrace(); }
	}
}
