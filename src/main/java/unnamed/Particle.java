package unnamed;

/**
 * A star of the burst at a hit. Positions and velocities are fractions of the layout size; life
 * counts the frames it still shows.
 */
final class Particle {
    double x, y, vx, vy;
    int life;

    void init(double x, double y, double vx, double vy, int life) {
        this.x = x;
        this.y = y;
        this.vx = vx;
        this.vy = vy;
        this.life = life;
    }

    void move() {
        x += vx;
        y += vy;
        life--;
    }
}
