package unnamed;

/**
 * The ball. Positions and velocities are fractions of the layout width (x) and height (y).
 */
final class Ball {
    double x, y, vx, vy;
    boolean rolling;

    void init(double x, double y, double vx, double vy) {
        this.x = x;
        this.y = y;
        this.vx = vx;
        this.vy = vy;
        rolling = false;
    }

    void move() {
        x += vx;
        y += vy;
    }
}
