package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the menu and the lane for BowlingCanvas, takes their touches, and runs the game: aim,
 * throw, pins and ten-pin scoring. Positions are fractions of the layout, as in BowlingCanvas.
 */
final class GameScene {
    /**
     * Radii in pixels for the hits, and the speed in pixels a frame that a knocked pin starts with.
     */
    private static final int BALL_RADIUS = 8;
    private static final int PIN_RADIUS = 4;
    private static final double PIN_SPEED = 4;

    /**
     * Frames the result and the hanger show after a roll before the pins are swept.
     */
    private static final int SWEEP_FRAMES = 25;

    /**
     * Top of the score board, below the top banner.
     */
    private static final int BOARD_TOP = 20;

    BowlingCanvas canvas;
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    int idleTime;
    int arrowFrame;
    int throwCount;

    /**
     * Where moveSelector put the selection bar; off the screen until it is called.
     */
    private float selectorX = -100f, selectorY = -100f;

    private int arrowStep = 1;

    /**
     * The frame (0..9) and roll in it (0..2) that the next throw fills, and how many rolls the
     * standing pins have taken since they were set up (0 or 1).
     */
    private int frame, roll, rackRoll;

    /**
     * What the board draws for each roll: the pins knocked, 10 for a strike, 11 for a spare.
     */
    private final int[] marks = new int[30];

    private boolean gutter, hit, continuePressed;
    private int sweepTime, spin;
    private Image result;

    GameScene(BowlingCanvas canvas) throws IOException {
        this.canvas = canvas;
    }

    /**
     * Whether the pointer lies on the item centred at x, y, widened by margin on every side.
     */
    static boolean hitTest(float x, float y, float halfWidth, float halfHeight, int pointerX, int pointerY,
                           float margin) {
        return Math.abs(pointerX - x) <= halfWidth + margin && Math.abs(pointerY - y) <= halfHeight + margin;
    }

    /**
     * The angle of the direction dx, dy from straight up (dy negative), in radians, positive to the
     * right. CLDC has no Math.atan, so the arc tangent is computed from its series.
     */
    static double angleOf(double dy, double dx) {
        if (dy == 0) {
            return dx > 0 ? Math.PI / 2 : (dx < 0 ? -Math.PI / 2 : 0);
        }

        // Three halvings of the angle, atan(t) = 2 atan(t / (1 + sqrt(1 + t^2))), leave it below
        // pi/16, where a few terms of the series are exact enough.
        double t = -dx / dy;

        for (int i = 0; i < 3; i++) {
            t = t / (1 + Math.sqrt(1 + t * t));
        }

        double angle = 0;
        double term = t;

        for (int n = 1; n < 20; n += 2) {
            angle += term / n;
            term *= -t * t;
        }
        angle *= 8;

        // Aiming downwards: the half turn that the tangent cannot tell.
        if (dy > 0) {
            angle += dx < 0 ? -Math.PI : Math.PI;
        }
        return angle;
    }

    void moveSelector(float fx, float fy) {
        selectorX = fx;
        selectorY = fy;
    }

    void startGame() {
        canvas.resetGame();
        frame = roll = rackRoll = 0;
        throwCount = idleTime = arrowFrame = sweepTime = 0;
        arrowStep = 1;
        gutter = hit = false;
        result = null;
    }

    void paintMenu(Graphics g) {
        BowlingCanvas c = canvas;
        g.drawImage(c.background, 0, 0, Graphics.LEFT | Graphics.TOP);

        // The images handleTouch places the entries by; the sound entry shows the image soundOn
        // chooses in the place of soundImages[0].
        Image[] places = {c.newGameImage, c.aboutUsImage, c.helpImage, c.scoreImage, c.soundImages[0], c.exitImage};

        if (c.selection >= 1 && c.selection <= c.menuCount) {
            g.drawImage(c.selectionBar, entryX(places[c.selection - 1]), entryY(c.selection - 1), Graphics.HCENTER | Graphics.VCENTER);
        } else {
            g.drawImage(c.selectionBar, (int) (selectorX * c.layoutWidth), (int) (selectorY * c.layoutHeight), Graphics.HCENTER | Graphics.VCENTER);
        }

        for (int i = 0; i < c.menuCount; i++) {
            Image image = i == 4 ? c.soundImages[c.soundOn ? 0 : 1] : places[i];
            g.drawImage(image, entryX(places[i]), entryY(i), Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private int entryX(Image place) {
        return (int) (canvas.layoutWidth - place.getWidth() - 10);
    }

    private int entryY(int index) {
        return (int) (canvas.layoutHeight / 3 - 15 + index * (canvas.newGameImage.getHeight() + 10));
    }

    void handleInfoPointer(int type, int x, int y) {
        handleBackArrow(type, x, y);
    }

    void handleHighScorePointer(int type, int x, int y) {
        handleBackArrow(type, x, y);
    }

    void handleGameOverPointer(int type, int x, int y) {
        handleBackArrow(type, x, y);
    }

    /**
     * A release on the drawn back arrow returns to the menu; the Asha 501 build draws none.
     */
    private void handleBackArrow(int type, int x, int y) {
        BowlingCanvas c = canvas;
        Image arrow = c.backArrow;

        if (type == BowlingCanvas.POINTER_RELEASE && !Bowling.ASHA_501
                && hitTest(c.layoutWidth - arrow.getWidth() / 2, c.layoutHeight - arrow.getHeight() / 2,
                arrow.getWidth() / 2, arrow.getHeight() / 2, x, y, 5f)) {
            c.state = BowlingCanvas.STATE_MENU;
        }
    }

    void handlePausePointer(int type, int x, int y) {
        BowlingCanvas c = canvas;
        Image button = c.continueImages[0];
        boolean onContinue = hitTest(c.layoutWidth / 2, c.layoutHeight / 2, button.getWidth() / 2,
                button.getHeight() / 2, x, y, 5f);
        continuePressed = type == BowlingCanvas.POINTER_PRESS && onContinue;

        if (type == BowlingCanvas.POINTER_RELEASE && onContinue) {
            c.state = BowlingCanvas.STATE_GAME;
        } else {
            handleBackArrow(type, x, y);
        }
    }

    /**
     * A press on the pause button pauses; any other press or drag aims like LEFT and RIGHT, and a
     * release throws through the FIRE key.
     */
    void handleGamePointer(int type, int x, int y) {
        BowlingCanvas c = canvas;
        Image pause = c.pauseImage;
        Ball ball = c.ball;

        if (type == BowlingCanvas.POINTER_PRESS && hitTest(pause.getWidth() / 2, c.layoutHeight - pause.getHeight() / 2,
                pause.getWidth() / 2, pause.getHeight() / 2, x, y, 5f)) {
            c.state = BowlingCanvas.STATE_PAUSED;
        } else if (type == BowlingCanvas.POINTER_RELEASE) {
            c.keyPressed(c.getKeyCode(Canvas.FIRE));
        } else if (!ball.rolling) {
            idleTime = 0;
            ball.x = x / c.layoutWidth;

            if (ball.x < 0.15)
                ball.x = 0.155f;
            if (ball.x > 0.85)
                ball.x = 0.845f;
        }
    }

    /**
     * Draws the lane, and moves everything one step first unless the game is paused.
     */
    void paintGame(Graphics g) {
        BowlingCanvas c = canvas;

        if (c.state == BowlingCanvas.STATE_GAME) {
            step();
        }

        float w = c.layoutWidth, h = c.layoutHeight;
        g.drawImage(c.floorImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(c.floorImages[1], 0, 0, Graphics.LEFT | Graphics.TOP);
        paintBoard(g);

        for (int i = 0; i < c.pins.length; i++) {
            Pin pin = c.pins[i];
            int x = (int) (pin.x * w), y = (int) (pin.y * h);

            if (pin.standing) {
                g.drawImage(c.pinShadow, x, y + c.pinImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(c.pinImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
            } else if (!pin.swept) {
                g.drawImage(c.pinImages[pin.row][pin.frame], x, y, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        Ball ball = c.ball;
        int ballX = (int) (ball.x * w), ballY = (int) (ball.y * h);
        g.drawImage(c.vcImages[spin % c.vcImages.length], ballX, ballY, Graphics.HCENTER | Graphics.VCENTER);

        if (!ball.rolling) {
            g.drawImage(c.arrowImages[arrowFrame], ballX, ballY, Graphics.HCENTER | Graphics.VCENTER);
        }

        for (int i = 0; i < c.particles.length; i++) {
            Particle star = c.particles[i];

            if (star.life > 0) {
                g.drawImage(c.starImages[c.starImages.length - star.life], (int) (star.x * w), (int) (star.y * h), Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        if (sweepTime > 0) {
            // The hanger comes down over the pins while the roll's result shows.
            int hangerY = (int) (0.31f * h * (SWEEP_FRAMES - sweepTime) / SWEEP_FRAMES);
            g.drawImage(c.hangerImages[1], (int) w / 2, hangerY + 6, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(c.hangerImages[0], (int) w / 2, hangerY, Graphics.HCENTER | Graphics.VCENTER);

            if (result != null) {
                g.drawImage(result, (int) w / 2, (int) h / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        g.drawImage(c.pauseImage, c.pauseImage.getWidth() / 2, (int) h - c.pauseImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

        if (c.state == BowlingCanvas.STATE_PAUSED) {
            g.drawImage(c.continueImages[continuePressed ? 1 : 0], (int) w / 2, (int) h / 2, Graphics.HCENTER | Graphics.VCENTER);

            if (!Bowling.ASHA_501) {
                g.drawImage(c.backArrow, (int) (w - c.backArrow.getWidth() / 2),
                        (int) (h - c.backArrow.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    /**
     * Two rows of five frames, 48 px wide: the rolls' marks above each frame's running total.
     */
    private void paintBoard(Graphics g) {
        BowlingCanvas c = canvas;
        g.drawImage(c.pinboardColor, 0, BOARD_TOP, Graphics.LEFT | Graphics.TOP);

        for (int i = 0; i < marks.length; i++) {
            if (c.scores[i] < 0) {
                continue;
            }

            int f = i / 3, r = i % 3;
            int left = f % 5 * 48;
            int y = BOARD_TOP + f / 5 * 40 + 10;
            c.drawScore(g, marks[i], left + (f == 9 ? 8 + r * 16 : 12 + r * 24), y, true);

            if (r == 0) {
                int digits = String.valueOf(c.frameScores[f]).length();
                c.drawScore(g, c.frameScores[f], left + 24 - (digits - 1) * 10, y + 20, false);
            }
        }
    }

    private void step() {
        BowlingCanvas c = canvas;
        Ball ball = c.ball;
        idleTime++;

        for (int i = 0; i < c.particles.length; i++) {
            if (c.particles[i].life > 0) {
                c.particles[i].move();
            }
        }

        if (!ball.rolling) {
            // The arrow swings over its frames and back.
            arrowFrame += arrowStep;

            if (arrowFrame == 0 || arrowFrame == c.arrowImages.length - 1) {
                arrowStep = -arrowStep;
            }
            return;
        }

        if (sweepTime > 0) {
            if (--sweepTime == 0) {
                sweep();
            }
            return;
        }

        spin++;
        ball.move();

        if (ball.x < 0.15 || ball.x > 0.85) {
            gutter = true;
        }

        boolean moving = false;

        for (int i = 0; i < c.pins.length; i++) {
            Pin pin = c.pins[i];

            if (pin.standing && !gutter && touches(ball.x, ball.y, BALL_RADIUS, pin)) {
                knock(pin, ball.x, ball.y);
            }

            if (pin.moving()) {
                moving = true;
                pin.move();

                for (int j = 0; j < c.pins.length; j++) {
                    if (c.pins[j].standing && touches(pin.x, pin.y, PIN_RADIUS, c.pins[j])) {
                        knock(c.pins[j], pin.x, pin.y);
                    }
                }
            }
        }

        if ((ball.y < 0 || gutter) && !moving) {
            int knocked = 0;

            for (int i = 0; i < c.pins.length; i++) {
                if (!c.pins[i].standing && !c.pins[i].swept) {
                    knocked++;
                }
            }
            roll(knocked);
            sweepTime = SWEEP_FRAMES;
        }
    }

    /**
     * Whether a circle of the given radius in pixels at x, y touches the pin.
     */
    private boolean touches(double x, double y, int radius, Pin pin) {
        double dx = (pin.x - x) * canvas.layoutWidth;
        double dy = (pin.y - y) * canvas.layoutHeight;
        int reach = radius + PIN_RADIUS;
        return dx * dx + dy * dy < reach * reach;
    }

    /**
     * Knocks the pin away from what hit it at x, y, with a burst of stars.
     */
    private void knock(Pin pin, double x, double y) {
        BowlingCanvas c = canvas;
        double dx = (pin.x - x) * c.layoutWidth;
        double dy = (pin.y - y) * c.layoutHeight;
        double distance = Math.sqrt(dx * dx + dy * dy);

        if (distance == 0) {
            dy = -1;
            distance = 1;
        }
        pin.vx = dx / distance * PIN_SPEED / c.layoutWidth;
        pin.vy = dy / distance * PIN_SPEED / c.layoutHeight;
        pin.standing = false;
        // Sixteen directions, one row of pinImages each.
        pin.row = ((int) Math.floor(angleOf(dy, dx) / (2 * Math.PI) * 16 + 0.5) + 16) % 16;

        for (int i = 0, n = 0; i < c.particles.length && n < 5; i++) {
            if (c.particles[i].life <= 0) {
                double angle = n++ * 2 * Math.PI / 5;
                c.particles[i].init(pin.x, pin.y, Math.cos(angle) * 0.004, Math.sin(angle) * 0.004,
                        c.starImages.length);
            }
        }

        if (!hit) {
            hit = true;
            c.playSound(0);
        }
    }

    /**
     * Records a roll that knocked the given number of pins and moves on to the next roll. After the
     * last roll of the tenth frame the total goes into scores[30].
     */
    void roll(int knocked) {
        BowlingCanvas c = canvas;
        int[] scores = c.scores;
        int slot = 3 * frame + roll;
        boolean clear = knocked == (rackRoll == 0 ? 10 : 10 - scores[slot - 1]);

        scores[slot] = knocked;
        marks[slot] = clear ? (rackRoll == 0 ? 10 : 11) : knocked;
        result = clear ? (rackRoll == 0 ? c.strikeImage : c.spareImage) : (knocked == 0 ? c.gutterImage : null);
        updateTotals();

        if (frame < 9) {
            if (clear || roll == 1) {
                frame++;
                roll = rackRoll = 0;
            } else {
                roll = rackRoll = 1;
            }
        } else if (roll == 2 || (roll == 1 && scores[27] + scores[28] < 10)) {
            scores[30] = c.frameScores[9];
        } else {
            // The tenth frame's bonus rolls: a cleared rack stands again.
            roll++;
            rackRoll = clear ? 0 : 1;
        }
    }

    /**
     * Running totals of the rolls so far: a strike counts the next two rolls, a spare the next one.
     */
    private void updateTotals() {
        int[] scores = canvas.scores;
        int[] rolls = new int[21];
        int count = 0;

        for (int i = 0; i < 30; i++) {
            if (scores[i] >= 0) {
                rolls[count++] = scores[i];
            }
        }

        int total = 0;

        for (int f = 0, k = 0; f < 10 && k < count; f++) {
            int first = rolls[k];
            int second = k + 1 < count ? rolls[k + 1] : 0;
            int third = k + 2 < count ? rolls[k + 2] : 0;

            if (first == 10) {
                total += 10 + second + third;
                k++;
            } else {
                total += first + second + (first + second == 10 ? third : 0);
                k += 2;
            }
            canvas.frameScores[f] = total;
        }
    }

    /**
     * Ends a roll: the fallen pins are swept, all ten stand again for a new rack, the ball goes
     * back, and after the last roll the game ends.
     */
    private void sweep() {
        BowlingCanvas c = canvas;

        for (int i = 0; i < c.pins.length; i++) {
            Pin pin = c.pins[i];

            if (rackRoll == 0) {
                pin.init(pin.homeX, pin.homeY, 0, 0);
            } else if (!pin.standing) {
                pin.swept = true;
            }
        }

        c.ball.init(0.5, 0.9f, 0, 0);
        gutter = hit = false;
        result = null;

        if (c.scores[30] >= 0) {
            c.pendingAction = 1;
            c.state = BowlingCanvas.STATE_AD;
        }
    }
}
