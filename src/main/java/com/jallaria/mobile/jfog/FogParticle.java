package com.jallaria.mobile.jfog;

import java.util.Random;

public final class FogParticle {
	// State.
	private boolean dead;
	public int y;    // Moves one down each tick.
	public int x;

	// Constants.
	private int maxY;    // The y at which a particle dies.

	// Constructor.
	public FogParticle(int x_, int y_, int maxY_) {
		this.dead = false;
		this.x = x_;
		this.y = y_;
		this.maxY = maxY_;
	}

	public final void tick() {
		y++;
		// A particle dies once y reaches maxY, or earlier with a 1-in-30 chance on any tick.
		if(y >= maxY || random.nextInt(30) == 0) {
			dead = true;
		}
	}

	public final boolean isDead() {
		return dead;
	}

	// Random number generator.
	private static Random random = new Random(System.currentTimeMillis());
}
