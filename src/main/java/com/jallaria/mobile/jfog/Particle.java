package com.jallaria.mobile.jfog;

import java.util.Random;

/**
 * This class describes a particle.
 */
public final class Particle {
    /**
     * X position
     */
    public int posX;
    /**
     * Y position
     */
    public int posY;
    private boolean dead = false;
    private int maxY;
    private static Random random = new Random(System.currentTimeMillis());

    /**
     * Constructs a particle
     * @param posX Position x
     * @param posY Position y
     * @param maxY Max y
     */
    public Particle(final int posX, final int posY, final int maxY) {
        this.posX = posX;
        this.posY = posY;
        this.maxY = maxY;
    }

    /**
     * Moves the particle one step down; it may also die at random
     */
    public final void tick() {
        posY++;
        if (posY >= maxY) {
            dead = true;
        } else if (random.nextInt(30) == 0) {
            dead = true;
        }
    }

    /**
     * Returns <code>true</code> if the particle is dead
     * @return Returns <code>true</code> if the particle is dead
     */
    public final boolean isDead() {
        return dead;
    }
}
