package com.jallaria.mobile.jfog;

import java.util.Random;

public final class FogParticle {
	// State.
	private boolean dead;
	public int age;    // Age in ticks.
	public int x;

	// Constants.
	private int maxAge;    // Maximum age in ticks after which a particle dies.

	// Constructor.
	public FogParticle(int x_, int age_, int maxAge_) {
		this.dead = false;
		this.x = x_;
		this.age = age_;
		this.maxAge = maxAge_;
	}

	public final void tick() {
		age++;
		// A particle dies once age reaches maxAge, or earlier with a 1-in-30 chance on any tick.
		if(age >= maxAge || random.nextInt(30) == 0) {
			dead = true;
		}
	}

	public final boolean isDead() {
		return dead;
	}

	// Random number generator.
	private static Random random = new Random(System.currentTimeMillis());
}
