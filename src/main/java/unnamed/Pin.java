package unnamed;

/**
 * A pin. Positions and velocities are fractions of the layout width (x) and height (y).
 */
final class Pin {
    double x, y, vx, vy;

    /**
     * Where init last placed the pin, so that a new frame can stand it up again there.
     */
    double homeX, homeY;

    boolean standing;

    /**
     * A fallen pin is swept once its roll ends.
     */
    boolean swept;

    /**
     * Row of BowlingCanvas.pinImages chosen by the fall's direction, and the frame in that row.
     */
    int row, frame;

    void init(double x, double y, double vx, double vy) {
        this.x = homeX = x;
        this.y = homeY = y;
        this.vx = vx;
        this.vy = vy;
        standing = true;
        swept = false;
        frame = 0;
    }

    boolean moving() {
        return vx != 0 || vy != 0;
    }

    /**
     * Slides one step, slowing down, and plays the next frame of the fall.
     */
    void move() {
        x += vx;
        y += vy;
        vx *= 0.85;
        vy *= 0.85;

        if (Math.abs(vx) + Math.abs(vy) < 0.0003) {
            vx = vy = 0;
        }

        if (frame < 4) {
            frame++;
        }
    }
}
