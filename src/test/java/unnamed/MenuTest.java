/*
 * Drives the screens around the game on canvases built by menu(): the logo and splash sequence,
 * moving and opening menu entries by keys and by touch, leaving help and about, saving the high
 * score, toggling sound, exiting, the Asha 501 build, banners and hitTest. Menu rows are found by
 * the positions EmulatorTest gives, and drawn results are checked through single pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * The screens around the game play.
 */
public class MenuTest extends EmulatorTest {
    @Test
    public void startShowsLogoThenSplashAndATouchOpensTheMenu() throws Exception {
        Display display = Display.getDisplay(Bowling.instance);
        // Waits at most 50 times 100 ms, five seconds.
        for (int i = 0; i < 50 && display.getCurrent() == null; i++) {
            Thread.sleep(100); // the display shows it on its own thread
        }
        assertTrue(display.getCurrent() instanceof BowlingCanvas);

        // A new canvas starts at STATE_INTRO, so its frames can be counted from the start.
        BowlingCanvas canvas = new BowlingCanvas(Bowling.instance);
        assertEquals(240, BowlingCanvas.screenWidth);
        assertEquals(400, BowlingCanvas.screenHeight);
        assertEquals(BowlingCanvas.STATE_INTRO, canvas.state);
        // The first frame shows the logo, checked by one pixel at the screen centre.
        assertEquals(pixel(Image.createImage("/logo.png"), 0, 0), pixel(frames(canvas, 1), 120, 200));
        frames(canvas, 1);
        // The second frame moves from the logo to the splash.
        assertEquals(BowlingCanvas.STATE_SPLASH, canvas.state);
        // Until its next frame builds the scene, the splash stays on a key or touch.
        canvas.keyPressed(FIRE);
        canvas.pointerPressed(120, 200);
        assertEquals(BowlingCanvas.STATE_SPLASH, canvas.state);

        frames(canvas, 1);
        // After one more frame the same press opens the menu.
        canvas.pointerPressed(120, 200);
        assertEquals(BowlingCanvas.STATE_MENU, canvas.state);
    }

    @Test
    public void menuByKeysMovesTheBarAndByTouchOpensTheTouchedEntry() {
        BowlingCanvas canvas = menu();
        keys(canvas, DOWN, DOWN);
        // Two DOWNs from the first entry select the third, help.
        assertEquals(3, canvas.selection);
        // The 140 px bar shows 10 px left of the entry it is behind.
        int bar = pixel(canvas.selectionBar, 0, 0);
        Image screen = frames(canvas, 1);
        // Entry 3 is row 2, at y 105 + 50 * 2 = 205; the bar centred on x 110 spans 40 to 180, so
        // x 45 lies on the bar and left of the entry.
        assertEquals(bar, pixel(screen, 45, 205));
        // Row 0, at y 105, has no bar behind it.
        assertFalse(bar == pixel(screen, 45, 105));

        canvas.keyPressed(FIRE);
        assertEquals(BowlingCanvas.STATE_HELP, canvas.state);

        canvas = menu();
        // Pressed on row 1 at y 155, released on row 2 at y 205.
        canvas.pointerPressed(110, 155);
        canvas.pointerReleased(110, 205);
        assertEquals("a release off the pressed entry does nothing", BowlingCanvas.STATE_MENU, canvas.state);
        tap(canvas, 110, 155);
        // Row 1 is the about entry.
        assertEquals(BowlingCanvas.STATE_ABOUT_US, canvas.state);
    }

    @Test
    public void helpAndAboutGoBackByArrowOrRightSoftKey() {
        BowlingCanvas canvas = menu();
        // Row 2 is the help entry.
        tap(canvas, 110, 205);
        assertEquals(BowlingCanvas.STATE_HELP, canvas.state);
        // A tap in the middle of the screen does not leave help.
        tap(canvas, 120, 200);
        assertEquals(BowlingCanvas.STATE_HELP, canvas.state);
        // The back arrow sits at the bottom right.
        tap(canvas, 220, 340);
        assertEquals(BowlingCanvas.STATE_MENU, canvas.state);

        // A touch leaves no entry selected, so the keys start above the first.
        keys(canvas, DOWN, DOWN, FIRE);
        // From no selection, two DOWNs select the second entry, about.
        assertEquals(BowlingCanvas.STATE_ABOUT_US, canvas.state);
        frames(canvas, 1);
        canvas.keyPressed(RIGHT_SOFT);
        assertEquals(BowlingCanvas.STATE_MENU, canvas.state);
    }

    @Test
    public void scoreSavesAHigherTotalForTheNextStart() {
        BowlingCanvas canvas = menu();
        // One more than the stored high score, so it counts as higher.
        int total = canvas.highScore + 1;
        // Stands in for the total of a finished game, which roll stores in scores[30].
        canvas.scores[30] = total;
        // Three DOWNs select the fourth entry, the score entry.
        keys(canvas, DOWN, DOWN, DOWN, FIRE);
        assertEquals(BowlingCanvas.STATE_HIGHSCORE, canvas.state);
        assertEquals(total, canvas.highScore);
        frames(canvas, 1);

        // A new canvas reads the saved value back.
        assertEquals(total, new BowlingCanvas(Bowling.instance).highScore);
    }

    @Test
    public void soundEntryTogglesSoundAndItsImage() {
        BowlingCanvas canvas = menu();
        // Four DOWNs select the fifth entry, sound; FIRE turns it off.
        keys(canvas, DOWN, DOWN, DOWN, DOWN, FIRE);
        assertFalse(canvas.soundOn);
        // Row 4 is at y 105 + 50 * 4 = 305, where paintMenu draws soundImages[1] while sound is
        // off.
        assertEquals(pixel(canvas.soundImages[1], 0, 0), pixel(frames(canvas, 1), 110, 305));

        // A tap on the same row turns sound back on.
        tap(canvas, 110, 305);
        assertTrue(canvas.soundOn);
        assertEquals(pixel(canvas.soundImages[0], 0, 0), pixel(frames(canvas, 1), 110, 305));
    }

    @Test
    public void exitEntryEndsTheMidletByFireAndByTouch() {
        // Five DOWNs select the sixth entry, exit.
        keys(menu(), DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        assertFalse(running());

        // Launches again, since the exit above ended the MIDlet.
        launch();
        // A press alone on row 5, at y 105 + 50 * 5 = 355, ends it.
        menu().pointerPressed(110, 355);
        assertFalse(running());
    }

    @Test
    public void asha501HasFiveEntriesAndABackCommandInsteadOfTheArrow() throws Exception {
        // The JAD property makes Bowling set ASHA_501 to true.
        launch("--propertiesjad", "asha501.jad");
        assertTrue(Bowling.ASHA_501);
        BowlingCanvas canvas = menu();
        keys(canvas, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals("past the fifth entry", 7, canvas.selection);

        // backCommand is private, so it is read by reflection.
        Field field = BowlingCanvas.class.getDeclaredField("backCommand");
        field.setAccessible(true);
        Command back = (Command) field.get(canvas);
        // Four UPs from 7 select entry 3, help.
        keys(canvas, UP, UP, UP, UP, FIRE);
        assertEquals(BowlingCanvas.STATE_HELP, canvas.state);
        tap(canvas, 220, 340);
        // handleBackArrow ignores every release in the Asha 501 build.
        assertEquals("no arrow is drawn to tap", BowlingCanvas.STATE_HELP, canvas.state);
        canvas.commandAction(back, canvas);
        assertEquals(BowlingCanvas.STATE_MENU, canvas.state);

        // At the menu, the same command ends the MIDlet.
        canvas.commandAction(back, canvas);
        assertFalse(running());
    }

    @Test
    public void aTapOnABannerOpensItsUrl() throws Exception {
        CountDownLatch opened = new CountDownLatch(1);
        // MicroEmulator reports a platform request as a message starting with this text, and the
        // listener counts the latch down when it sees it.
        Message.addListener((level, title, text, throwable) -> {
            if (text.startsWith("MIDlet requests that the device handle")) {
                opened.countDown();
            }
        });
        BowlingCanvas canvas = menu();
        // A press near the top centre of the screen, where the banner is.
        canvas.pointerPressed(120, 10);
        // Waits at most five seconds for that message.
        assertTrue(opened.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void hitTestTakesTheItemsHalfSizeAndTheMargin() {
        // The distances 65 and 25 equal the half sizes 60 and 20 plus the margin 5, so the edge
        // itself counts as a hit.
        assertTrue(GameScene.hitTest(100, 50, 60, 20, 165, 75, 5));
        // The same distances on the other side, up and to the left.
        assertTrue(GameScene.hitTest(100, 50, 60, 20, 35, 25, 5));
        // A horizontal distance of 66 is one past the 65 reach.
        assertFalse(GameScene.hitTest(100, 50, 60, 20, 166, 50, 5));
        // A vertical distance of 26 is one past the 25 reach.
        assertFalse(GameScene.hitTest(100, 50, 60, 20, 100, 24, 5));
    }
}
