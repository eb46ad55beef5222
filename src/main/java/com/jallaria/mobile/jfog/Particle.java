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
     * Age
     */
    public int age;
    private boolean dead = false;
    private int maxAge;
    private static Random random = new Random(System.currentTimeMillis());

    /**
     * Constructs a particle
     * @param posX Position x
     * @param age Age
     * @param maxAge Max age
     */
    public Particle(final int posX, final int age, final int maxAge) {
        this.posX = posX;
        this.age = age;
        this.maxAge = maxAge;
    }

    /**
     * Ages the particle by one step; it may also die at random
     */
    public final void tick() {
        age++;
        if (age >= maxAge) {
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
