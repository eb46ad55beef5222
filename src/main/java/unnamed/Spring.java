package unnamed;

/**
 * A value that moves over time: towards a target within a duration, or from a velocity
 * that friction slows down.
 */
public final class Spring {
    private final int from;
    private final int to;
    private final long duration;
    private final float velocity;
    private final float friction;
    private long startTime;

    private Spring(int from, int to, long duration, float velocity, float friction) {
        this.from = from;
        this.to = to;
        this.duration = duration;
        this.velocity = velocity;
        this.friction = friction;
    }

    /**
     * @param duration milliseconds to reach the target
     */
    public static Spring between(int from, int to, int duration) {
        return new Spring(from, to, duration, 0, 0);
    }

    /**
     * @param velocity pixels per millisecond
     * @param friction the slowing down, pixels per millisecond squared
     */
    public static Spring fling(int from, float velocity, float friction) {
        long stop = (long) (Math.abs(velocity) / friction);
        int distance = (int) (velocity * stop / 2);
        return new Spring(from, from + distance, stop, velocity, friction);
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public boolean isFinished() {
        return System.currentTimeMillis() - startTime >= duration;
    }

    public int getValue() {
        long t = System.currentTimeMillis() - startTime;
        if (t >= duration) {
            return to;
        }
        if (friction == 0) {
            return from + (int) ((to - from) * t / duration);
        }
        float slowing = velocity > 0 ? -friction : friction;
        return from + (int) (velocity * t + slowing * t * t / 2);
    }
}
