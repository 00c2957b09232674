/*
 * Plays the game on a canvas built by menu(), pressing keys, calling the pointer handlers and
 * painting frames one at a time, then checks the state, the ball, the pins and the score arrays.
 * The scoring and angle tests call GameScene directly, so no frames or physics are involved. In
 * scores, slot 3 * frame + roll holds a roll's pins, and scores[30] holds the game's total.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The game itself: aim, throw, pins, scoring, pause and game over.
 */
public class GameTest extends EmulatorTest {
    /**
     * Paints frames until the ball stands again.
     */
    static void rollOut(BowlingCanvas canvas) {
        // Counts painted frames so that a roll which never ends fails the test after 300 frames.
        int frames = 0;

        // The state check also stops the loop when the game leaves STATE_GAME, because paintGame
        // moves the ball only in that state.
        while (canvas.ball.rolling && canvas.state == BowlingCanvas.STATE_GAME) {
            frames(canvas, 1);
            assertTrue("the roll ends", ++frames < 300);
        }
    }

    @Test
    public void aWholeGameByKeysEndsWithItsTotalAsTheNewHighScore() {
        // Launches again even when startBowling found Bowling already running.
        launch();
        BowlingCanvas canvas = menu();
        // menu() leaves the first entry selected, as the two DOWNs reaching 3 in MenuTest show, so
        // FIRE starts a new game.
        canvas.keyPressed(FIRE);
        assertEquals(BowlingCanvas.STATE_GAME, canvas.state);
        // The arrow swings only while the ball stands: 59 frames aim it straight up for every throw,
        // which LEFT moves off the middle, so that most frames take two rolls.
        frames(canvas, 59);

        // Nine frames of two rolls and a tenth frame of three come to 21 throws.
        int throwsLeft = 21;

        while (canvas.state == BowlingCanvas.STATE_GAME) {
            assertTrue("ten frames take 21 throws at most", throwsLeft-- > 0);
            keys(canvas, LEFT, FIRE);
            assertTrue(canvas.ball.rolling);
            rollOut(canvas);
        }
        // The last sweep sets STATE_AD, which ends rollOut; one more frame reaches STATE_GAMEOVER.
        frames(canvas, 1);
        assertEquals(BowlingCanvas.STATE_GAMEOVER, canvas.state);
        // roll copies frameScores[9] into scores[30] after the tenth frame's last roll.
        int total = canvas.scores[30];
        assertEquals(canvas.frameScores[9], total);
        assertTrue("pins were knocked", total > 0);

        canvas.keyPressed(RIGHT_SOFT);
        // Three DOWNs from the first entry reach the fourth, the score entry.
        keys(canvas, DOWN, DOWN, DOWN, FIRE);
        assertEquals(BowlingCanvas.STATE_HIGHSCORE, canvas.state);
        // A new canvas reads the same high score, so the total was stored outside the first
        // canvas.
        assertEquals(total, new BowlingCanvas(Bowling.instance).highScore);
    }

    @Test
    public void dragAimsWithinTheLaneAndReleaseThrows() {
        BowlingCanvas canvas = menu();
        // Row 0 of the menu, the new game entry, is centred at 110, 105.
        tap(canvas, 110, 105);
        assertEquals(BowlingCanvas.STATE_GAME, canvas.state);
        frames(canvas, 1);

        // 12 / 240 = 0.05 lies left of the lane's 0.15, so handleGamePointer sets the ball to
        // 0.155.
        canvas.pointerPressed(12, 300);
        assertEquals(0.155, canvas.ball.x, 1e-6);
        // 96 / 240 = 0.4 lies inside the lane, so it is kept as it is.
        canvas.pointerDragged(96, 300);
        assertEquals(0.4, canvas.ball.x, 1e-6);
        // The release reaches FIRE through keyPressed, which throws.
        canvas.pointerReleased(96, 300);
        assertTrue(canvas.ball.rolling);
        canvas.pointerDragged(200, 300);
        assertEquals("a rolling ball takes no aim", 0.4, canvas.ball.x, 1e-6);

        rollOut(canvas);
        assertTrue(canvas.scores[0] >= 0);
        // sweep puts the ball back at x 0.5.
        assertEquals(0.5, canvas.ball.x, 1e-6);
    }

    @Test
    public void pauseHoldsTheRollAndResumesOrLeavesByKeyAndTouch() {
        BowlingCanvas canvas = menu();
        // The first FIRE starts the game and the second throws.
        keys(canvas, FIRE, FIRE);
        frames(canvas, 3);
        double y = canvas.ball.y;

        canvas.keyPressed(LEFT_SOFT);
        assertEquals(BowlingCanvas.STATE_PAUSED, canvas.state);
        frames(canvas, 3);
        // A zero tolerance checks that no frame moved the ball while paused.
        assertEquals(y, canvas.ball.y, 0);
        canvas.keyPressed(FIRE);
        assertEquals(BowlingCanvas.STATE_GAME, canvas.state);
        frames(canvas, 1);
        // A falling y shows the ball rolling up the lane again.
        assertTrue(canvas.ball.y < y);

        tap(canvas, 20, 340);
        assertEquals(BowlingCanvas.STATE_PAUSED, canvas.state);
        tap(canvas, 120, 180);
        assertEquals(BowlingCanvas.STATE_GAME, canvas.state);
        tap(canvas, 20, 340);
        tap(canvas, 220, 340);
        assertEquals(BowlingCanvas.STATE_MENU, canvas.state);
    }

    @Test
    public void aStraightThrowFromTheMiddleKnocksPinsAndAGutterBallNone() {
        BowlingCanvas canvas = menu();
        canvas.keyPressed(FIRE);
        Ball ball = canvas.ball;
        // Aimed straight up the middle at 0.025 of the height each frame.
        ball.init(0.5, 0.9, 0, -0.025);
        ball.rolling = true;
        rollOut(canvas);
        assertEquals("a strike", 10, canvas.scores[0]);

        // Moving 0.01 left each frame from 0.2, the ball passes 0.15 after about five moves, which
        // sets gutter, so no pin falls.
        ball.init(0.2, 0.9, -0.01, -0.02);
        ball.rolling = true;
        rollOut(canvas);
        // The strike ended frame 0, so this roll fills slot 3, frame 1 roll 0.
        assertEquals(0, canvas.scores[3]);
        // The sweep after the strike stood all ten pins again, and the gutter ball knocked none of
        // them.
        for (int i = 0; i < canvas.pins.length; i++) {
            assertTrue("all ten stand again for the new frame", canvas.pins[i].standing);
        }
    }

    @Test
    public void scoringFollowsTenPinRules() throws Exception {
        BowlingCanvas canvas = menu();
        GameScene scene = new GameScene(canvas);

        // Ten frames plus two bonus rolls; each frame counts 10 + 10 + 10, giving 300.
        assertEquals("all strikes", 300, play(scene, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10));
        // Twenty-one fives: each frame counts 5 + 5 plus the next 5, ten times 15.
        assertEquals("all spares of 5", 150, play(scene, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5));
        assertEquals("gutter game", 0, play(scene, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // Nine open frames of zeros take 18 rolls; then 3 + 7 + 9 = 19.
        assertEquals("spare in the tenth takes one bonus roll", 19,
                play(scene, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 7, 9));
        // The tenth frame's strike takes two more rolls: 10 + 10 + 7 = 27.
        assertEquals("strike in the tenth takes two", 27,
                play(scene, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 10, 7));
        // Four plus five is under ten, so the game ends after the second roll.
        assertEquals("open tenth takes none", 9,
                play(scene, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 5));
        // 0 then 10 is a spare, counting the next 10 for 20; the strike counts 4 + 3 for 17; the
        // open 4 + 3 adds 7.
        assertEquals("a spare from a gutter ball and a strike count their bonus", 20 + 17 + 7,
                play(scene, 0, 10, 10, 4, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
    }

    /**
     * Plays the rolls as a fresh game and answers the total, which stays -1 until the last roll.
     */
    private static int play(GameScene scene, int... rolls) {
        scene.startGame();

        for (int knocked : rolls) {
            // Checks that no roll before the last one ended the game.
            assertEquals("the game is not over yet", -1, scene.canvas.scores[30]);
            scene.roll(knocked);
        }
        return scene.canvas.scores[30];
    }

    @Test
    public void angleOfMeasuresFromStraightUpPositiveToTheRight() {
        // Straight up has dy negative and dx zero, which gives 0.
        assertEquals(0, GameScene.angleOf(-5, 0), 1e-12);
        // Equal steps up and to the left give minus a quarter of a half turn.
        assertEquals(-Math.PI / 4, GameScene.angleOf(-3, -3), 1e-9);
        // A tangent of 1 / sqrt(3) gives a sixth of a half turn to the right.
        assertEquals(Math.PI / 6, GameScene.angleOf(-Math.sqrt(3), 1), 1e-9);
    }
}
