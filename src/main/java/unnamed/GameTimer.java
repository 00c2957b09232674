package unnamed;

/**
 * Counts the milliseconds since the last reset while it runs.
 */
final class GameTimer {
    private long resetTime;
    private boolean running;

    void reset() {
        resetTime = System.currentTimeMillis();
    }

    void start() {
        running = true;
    }

    long elapsed() {
        return running ? System.currentTimeMillis() - resetTime : 0;
    }
}
