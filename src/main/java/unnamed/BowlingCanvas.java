/*
 * Runs a bowling game on a full-screen MIDP canvas, with the int field state choosing the screen:
 * intro logo, splash, menu, game, pause, high score, help, about and game over. The constructor
 * loads the stored high score, every image, two sounds and a digit font, then starts in the intro
 * state. paint draws the current screen, moves the intro and splash along with timed sleeps, and
 * calls repaint at its end, so painting itself keeps the frames coming. Key, pointer and command
 * handlers change state and selection and pass game-screen input to a GameScene, which the splash
 * step builds and which paints the menu and game. A better score is kept as one decimal-text
 * record in the "Bowling" record store.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Besides drawing, the class takes GameListener callbacks (onCountdown, onListUpdate,
 * onBallStopped, requestRedraw) and the BACK command through commandAction; run has an empty body,
 * so no thread of this class drives the frames.
 */
public final class BowlingCanvas extends Canvas implements GameListener, Runnable, CommandListener, smapps.g {
    /**
     * Game states.
     */
    static final int STATE_SPLASH = 1;
    static final int STATE_MENU = 2;
    static final int STATE_GAME = 3;
    static final int STATE_HIGHSCORE = 6;
    static final int STATE_HELP = 8;
    static final int STATE_PAUSED = 10;
    static final int STATE_GAMEOVER = 11;
    static final int STATE_ABOUT_US = 12;
    static final int STATE_INTRO = 13;
    static final int STATE_RESTART = 14;
    static final int STATE_EXIT = 15;
    static final int STATE_AD = 100;

    /**
     * Pointer event types passed to the touch handlers.
     */
    static final int POINTER_PRESS = 0;
    /**
     * Only pointerDragged sends this type, and only to GameScene.handleGamePointer while a game is
     * on screen.
     */
    private static final int POINTER_DRAG = 1;
    static final int POINTER_RELEASE = 2;

    /**
     * Passed to the adBanner factory and used by handleQuitKey to call notifyDestroyed.
     */
    private MIDlet midlet;
    /**
     * Index 0 is built from /bol.wav and index 1 from /ing.wav; an entry stays null if creating
     * its player fails, and playSound swallows the resulting exception.
     */
    protected Player[] sounds;

    /**
     * Read by loadHighScore; saveScore closes and deletes it, then assigns a newly opened store
     * before adding the score.
     */
    private RecordStore recordStore = null;

    /**
     * Sound effects enabled.
     */
    boolean soundOn = true;

    /**
     * Standard Height and Width used for scaling.
     */
    float layoutWidth = 240;
    /**
     * The constructor overwrites both: layoutWidth becomes the screen width and layoutHeight the
     * screen height minus 40, so a 240x400 display gives a 240x360 layout. Screen positions are
     * these sizes times fractions, as with ball.x * layoutWidth.
     */
    float layoutHeight = 400;

    /**
     * Actual Height and Width used for screen.
     */
    public static int screenWidth;
    /**
     * Static, so every instance shares the size that the last constructor read after switching to
     * full-screen mode.
     */
    public static int screenHeight;

    /**
     * Default font.
     */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Score digits.
     */
    Image[] fontDigits;

    /**
     * Star images.
     */
    Image[] starImages;

    /**
     * Filled in loadImages from /vc0.png through /vc21.png.
     */
    Image[] vcImages;

    /**
     * Continue button.
     */
    Image[] continueImages;

    /**
     * Pin animation images.
     */
    Image[][] pinImages;

    /**
     * Index 0 holds /hanger.png and index 1 /hangershadow.png.
     */
    Image[] hangerImages;
    /**
     * Index 0 is the sound-on picture and index 1 the sound-off one; handleTouch sizes the hit box
     * of menu entry 5 from the width of index 0.
     */
    Image[] soundImages;

    /**
     * Scores.
     */
    int[] scores;
    /**
     * resetGame sets each of the 35 scores entries to -1 and each of the 15 frameScores entries to
     * 0. scores[30] is the value shown as the player's score on the game-over screen and the one
     * compared with highScore.
     */
    int[] frameScores;

    /**
     * Aiming arrow frames.
     */
    Image[] arrowImages;

    /**
     * Logo shown on the intro screen.
     */
    private Image logo;

    /**
     * Title screen background.
     */
    private Image splash;

    /**
     * Background of the menu and info screens.
     */
    Image background;

    /**
     * Which ad banner has the focus. Set when the menu selection leaves its range at the top or the
     * bottom, or by the keys below; while one is set, key -5 goes to adBanner.
     */
    private static boolean topAdFocused, bottomAdFocused;
    /**
     * Public and static; the constructor sets it to 0 when the screen is 320 pixels high or less.
     */
    public static int compactMode = 0;
    /**
     * Built by the smapps.e.a factory once the screen size is known; paint, pointerPressed and
     * keyPressed call it on every frame or event.
     */
    private smapps.e adBanner;
    /**
     * pointerPressed opens these through Bowling.instance.iOpenUrl when a press lands in the top
     * or bottom banner strip.
     */
    private static String topAdUrl = "", bottomAdUrl = "";

    /**
     * Only created and added on ASHA_501 devices; commandAction compares against it.
     */
    private Command backCommand;

    /**
     * The order matters: the record store and screen size come first, adBanner needs that size,
     * loadImages compares image sizes with the layout size just set, and loadFont must run before
     * anything calls drawScore or paints the high-score text.
     */
    public BowlingCanvas(final MIDlet m) {
        super();
        this.midlet = m;
        this.setFullScreenMode(true);
        // open the high score store
        try {
            // A failed open leaves recordStore null. loadHighScore then returns 0, and saveScore
            // opens the store again before it writes.
            recordStore = RecordStore.openRecordStore("Bowling", true);
        } catch (final Exception e) {
        }
        // The size is read after setFullScreenMode, so it covers the whole display. It is read no
        // earlier: MicroEmulator keeps the first size a Canvas reports.
        screenWidth = getWidth();
        screenHeight = getHeight();
        layoutWidth = screenWidth;
        layoutHeight = screenHeight - 40;
        // Both this instance's listener roles and the full screen size are handed to the factory,
        // so it must follow the size read above.
        adBanner = smapps.e.a(midlet, screenWidth, screenHeight, this, this, Bowling.isRFWP);
        adBanner.c(false);
        adBanner.a(false);

        if (screenHeight <= 320) {
            compactMode = 0;
        }

        // high score
        highScore = loadHighScore();

        // The first paint shows the logo, then switches to the splash screen.
        state = STATE_INTRO;
        // handleBackKey and handleQuitKey act only once clock.elapsed() exceeds 10, and choosing
        // Exit resets it, so the timer must be running from here on.
        clock = new GameTimer();
        clock.reset();
        clock.start();
        // Must follow the layout size assignments, which loadImages uses to decide whether to
        // scale backgrounds.
        loadImages();

        // Any failure, such as a missing sound file, leaves the remaining players null; the game
        // still runs without sound.
        try {
            sounds = new Player[2];
            sounds[0] = Manager.createPlayer(getClass().getResourceAsStream("/bol.wav"), "audio/x-wav");
            sounds[1] = Manager.createPlayer(getClass().getResourceAsStream("/ing.wav"), "audio/x-wav");
        } catch (final Exception e) {
        }

        // Cuts /font.png into fontDigits; a missing font.png makes this call throw out of the
        // constructor.
        loadFont();

        // On this device the menu has one fewer entry, so DOWN parks the selection one step
        // earlier, and a BACK command replaces the on-screen back arrow that paint skips.
        if (Bowling.ASHA_501) {
            menuCount--;
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }

        Display.getDisplay(midlet);
        Canvas menuScreen = new MenuScreen(this);
        menuScreen.hasPointerEvents();
    }

    /**
     * A GameListener callback with nothing to do here.
     */
    public final void onCountdown(int time) {
    }

    /**
     * Loads every image through loadImage, which returns null on failure, so a missing file shows
     * up later as an exception when its size is read or it is drawn. It also builds the game
     * objects (pins, ball, particles, guides, aimer) and the score arrays, and ends with
     * resetGame, which needs all of them created.
     */
    private void loadImages()
    {
        logo = loadImage("/logo.png");

        background = loadImage("/bg.jpg");

        splash = loadImage("/splash1.jpg");

        // Both screens are scaled to the full screen size only when the splash differs from the
        // layout size. On a 240x400 display the layout is 240x360, so a 240x400 splash still
        // differs in height and both it and the background go through ImageScaler.scale to
        // 240x400.
        if (splash.getHeight() != layoutHeight || splash.getWidth() != layoutWidth) {
            splash = ImageScaler.scale(splash, screenWidth, screenHeight);
            background = ImageScaler.scale(background, screenWidth, screenHeight);
        }
        selectionBar = loadImage("/selectionbar.png");
        strikeImage = loadImage("/strike.png");

        spareImage = loadImage("/spare.png");
        gutterImage = loadImage("/gutter.png");

        // Seven frames, /star0.png to /star6.png.
        starImages = new Image[7];

        for (int i = 0; i < starImages.length; i++) {
            starImages[i] = loadImage("/star" + i + ".png");
        }

        // Slots 0 and 1 are loaded here; the size of slot 0 alone decides whether both are scaled.
        floorImages = new Image[3];
        floorImages[0] = loadImage("/floor0.png");
        floorImages[1] = loadImage("/floor1.png");

        if (floorImages[0].getHeight() != layoutHeight
                || floorImages[0].getWidth() != layoutWidth) {
            floorImages[0] = ImageScaler.scale(floorImages[0], screenWidth,
                    screenHeight);
            floorImages[1] = ImageScaler.scale(floorImages[1], screenWidth,
                    screenHeight);
        }

        // loading screens
        helpText = loadImage("/helptext.png");

        yourScore = loadImage("/yourscore.png");

        highScoreImage = loadImage("/highscore.png");

        gameOver = loadImage("/gameover.png");

        hangerImages = new Image[2];
        hangerImages[0] = loadImage("/hanger.png");

        hangerImages[1] = loadImage("/hangershadow.png");

        continueImages = new Image[2];

        continueImages[0] = loadImage("/continue0.png");

        continueImages[1] = loadImage("/continue1.png");

        pinboardColor = loadImage("/pinboardcolor.png");

        // Twenty-two frames, /vc0.png to /vc21.png.
        vcImages = new Image[22];

        for (int i = 0; i < vcImages.length; i++) {
            vcImages[i] = loadImage("/vc" + i + ".png");
        }

        pinImage = loadImage("/pin/0.png");
        pinShadow = loadImage("/pin/shadow.png");
        newGameImage = loadImage("/newgame.png");
        helpImage = loadImage("/help.png");
        scoreImage = loadImage("/score.png");
        exitImage = loadImage("/exit.png");
        aboutUsImage = loadImage("/aboutus.png");
        soundImages = new Image[2];
        soundImages[0] = loadImage("/soundon.png");
        soundImages[1] = loadImage("/soundoff.png");

        backArrow = loadImage("/backarrow.png");

        pauseImage = loadImage("/pause.png");

        loadImage("/continue.png");

        // 119 frames, /arrow/0.png to /arrow/118.png; keyPressed indexes this with game.arrowFrame
        // to aim a throw, so that frame index must stay in 0..118.
        arrowImages = new Image[119];

        for (int i = 0; i < arrowImages.length; i++) {
            arrowImages[i] = loadImage("/arrow/" + i + ".png");
        }

        // Ten pins, placed by resetGame.
        pins = new Pin[10];

        for (int i = 0; i < pins.length; i++) {
            pins[i] = new Pin();
        }

        ball = new Ball();

        // A fixed pool of 50 particle objects, created once and reused.
        particles = new Particle[50];

        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Particle();
        }

        // The two guides and the aimer are positioned by resetGame.
        leftGuide = new Particle();

        rightGuide = new Particle();

        aimer = new Particle();

        // load different pictures of the pins used in animation
        pinImages = new Image[16][5];

        // 35 entries; resetGame sets them all to -1.
        scores = new int[35];

        frameScores = new int[15];

        for (int i = 0; i < frameScores.length; i++) {
            frameScores[i] = 0;
        }

        // Each of the 16 rows holds 5 frames, from files ending 0 to 4. Row 0 loads /pin/a*, odd
        // rows 1 to 13 load b* to h* in order, row 15 loads i*, and each even row 2 to 14 holds
        // the files of the row before it turned by 180 degrees. A failed turn, such as on a null
        // image, is caught and leaves that cell null.
        for (int i = 0; i < pinImages.length; i++) {
            for (int j = 0; j < pinImages[i].length; j++) {
                if (i == 0) {
                    pinImages[i][j] = loadImage("/pin/a" + j + ".png");
                }

                if (i == 1) {
                    pinImages[i][j] = loadImage("/pin/b" + j + ".png");
                }

                if (i == 2) {
                    try {
                        pinImages[i][j] = rotateImage(loadImage("/pin/b" + j + ".png"), 180);
                    } catch (Exception e) {
                    }
                }

                if (i == 3) {
                    pinImages[i][j] = loadImage("/pin/c" + j + ".png");
                }

                if (i == 4) {
                    try {
                        pinImages[i][j] = rotateImage(loadImage("/pin/c" + j + ".png"), 180);
                    } catch (Exception e) {
                    }
                }

                if (i == 5) {
                    pinImages[i][j] = loadImage("/pin/d" + j + ".png");
                }

                if (i == 6) {
                    try {
                        pinImages[i][j] = rotateImage(loadImage("/pin/d" + j + ".png"), 180);
                    } catch (Exception e) {
                    }
                }

                if (i == 7) {
                    pinImages[i][j] = loadImage("/pin/e" + j + ".png");
                }

                if (i == 8) {
                    try {
                        pinImages[i][j] = rotateImage(loadImage("/pin/e" + j + ".png"), 180);
                    } catch (Exception e) {
                    }
                }

                if (i == 9) {
                    pinImages[i][j] = loadImage("/pin/f" + j + ".png");
                }

                if (i == 10) {
                    try {
                        pinImages[i][j] = rotateImage(loadImage("/pin/f" + j + ".png"), 180);
                    } catch (Exception e) {
                    }
                }

                if (i == 11) {
                    pinImages[i][j] = loadImage("/pin/g" + j + ".png");
                }

                if (i == 12) {
                    try {
                        pinImages[i][j] = rotateImage(loadImage("/pin/g" + j + ".png"), 180);
                    } catch (Exception e) {
                    }
                }

                if (i == 13) {
                    pinImages[i][j] = loadImage("/pin/h" + j + ".png");
                }

                if (i == 14) {
                    try {
                        pinImages[i][j] = rotateImage(loadImage("/pin/h" + j + ".png"), 180);
                    } catch (Exception e) {
                    }
                }

                if (i == 15) {
                    pinImages[i][j] = loadImage("/pin/i" + j + ".png");
                }
            }
        }

        // Runs last because it places the pins, ball, guides and aimer and clears the score arrays
        // created above.
        resetGame();
    }

    /**
     * Loads an image with the given filename in the game's directory.
     *
     * @param name The filename of the image.
     * @return The loaded image, or null if it could not be loaded.
     */
    private static Image loadImage(String name) {
        Image im = null;

        try {
            // Image.createImage(String) reads a resource from the application JAR; a missing or
            // bad file throws, and the catch turns that into a null return.
            im = Image.createImage(name);
        } catch (Exception e) {
        }

        return im;
    }

    /**
     * Clears the scores and puts every game object back at its start position, in the same 0..1
     * screen fractions that keyPressed multiplies by the layout size.
     */
    final void resetGame() {
        // initialize scores
        for (int i = 0; i < scores.length; i++) {
            scores[i] = -1;
        }

        for (int i = 0; i < frameScores.length; i++) {
            frameScores[i] = 0;
        }

        // initialize pins - place pins
        for (int i = 0; i < pins.length; i++) {
            // Pins fill four rows that narrow as y grows: indices 0-3 at y 0.29 with x 0.41,
            // 0.474, 0.538 and 0.602, indices 4-6 at y 0.302 from x 0.44, indices 7-8 at y 0.312
            // from x 0.472, and index 9 alone at y 0.33, x 0.505. Index 9 is thus nearest the
            // ball, which starts at y 0.9.
            if (i < 4) {
                pins[i].init(0.41f + (i) * 0.064f, 0.29f, 0, 0);
            } else if (i < 7) {
                pins[i].init(0.44f + (i - 4) * 0.066f, 0.302f, 0, 0);
            } else if (i < 9) {
                pins[i].init(0.472f + (i - 7) * 0.07f, 0.312f, 0, 0);
            } else {
                pins[i].init(0.505f + (i - 9) * 0.072f, 0.330f, 0, 0);
            }
        }

        // initialize ball - place the ball
        ball.init(0.5, 0.9f, 0, 0);

        // The guides sit near the left and right edges at y 0.35. The aimer starts at y 3, off the
        // lane, and FIRE sets its y to 0.
        leftGuide.init(0.05000001f, 0.35f, 0, 0, 0);
        rightGuide.init(0.95f, 0.35f, 0, 0, 0);
        aimer.init(0.5f, 3f, 0, 0.008f, 0);
    }

    /**
     * Handles pointer drag inputs.
     *
     * @param x Pointer x coordinate.
     * @param y Pointer y coordinate.
     */
    protected final void pointerDragged(int x, int y) {
        // Drags matter only during play; other screens react only to press and release.
        switch (state) {
            case BowlingCanvas.STATE_GAME:
                game.handleGamePointer(POINTER_DRAG, x, y);
                break;
        }
    }

    /**
     * Handles pointer release inputs.
     *
     * @param x Pointer x coordinate.
     * @param y Pointer y coordinate.
     */
    public final void pointerReleased(int x, int y) {
        // Intro and splash ignore releases. The menu handles its own touches; every other screen
        // passes the release on to the matching GameScene handler.
        switch (state) {
            case BowlingCanvas.STATE_MENU:
                handleTouch(POINTER_RELEASE, x, y);
                break;
            case BowlingCanvas.STATE_GAME:
                game.handleGamePointer(POINTER_RELEASE, x, y);
                break;
            case BowlingCanvas.STATE_HELP:
            case BowlingCanvas.STATE_ABOUT_US:
                game.handleInfoPointer(POINTER_RELEASE, x, y);
                break;
            case BowlingCanvas.STATE_HIGHSCORE:
                game.handleHighScorePointer(POINTER_RELEASE, x, y);
                break;
            case BowlingCanvas.STATE_GAMEOVER:
                game.handleGameOverPointer(POINTER_RELEASE, x, y);
                break;
            case BowlingCanvas.STATE_PAUSED:
                game.handlePausePointer(POINTER_RELEASE, x, y);
                break;
        }

    }

    /**
     * Handles pointer press inputs.
     *
     * @param x Pointer x coordinate.
     * @param y Pointer y coordinate.
     */
    public final void pointerPressed(int x, int y) {
        // The top banner strip runs from y 1 to the bound returned by adBanner.a_2(), less a
        // 10-pixel margin at each side: on a 240-wide screen x must lie between 10 and 230. A hit
        // here opens topAdUrl in any state.
        if (y > 1 && y < adBanner.a_2()) {
            if (x > screenWidth / 2 - (screenWidth - 20) / 2
                    && x < screenWidth / 2 + (screenWidth - 20) / 2) {
                System.out.println("click on top add");
                Bowling.instance.iOpenUrl(topAdUrl);
            }
        }

        // The bottom strip is the last adBanner.b() pixels of the screen and is not opened on the
        // splash. Neither strip check returns, so the same press also reaches the state switch
        // below.
        if (y > screenHeight - adBanner.b()
                && y < screenHeight) {
            if (x < screenWidth) {
                System.out.println("click on bottom add");
                if (state != STATE_SPLASH)
                Bowling.instance.iOpenUrl(bottomAdUrl);
            }
        }

        switch (state) {
            // Leaving the splash needs game, which paint builds on a later splash frame. A press
            // before that does nothing.
            case BowlingCanvas.STATE_SPLASH:
                // Leave the splash screen on any touch, once the splash has built the game scene
                if (game == null)
                    break;
                adBanner.c(true);

                // On displays under 400 pixels high, adBanner.a(false) runs as well when the menu
                // opens.
                if (BowlingCanvas.screenHeight < 400) {
                    adBanner.a(false);
                }

                state = BowlingCanvas.STATE_MENU;
                selection = 0;

                break;

            case BowlingCanvas.STATE_MENU:
                handleTouch(POINTER_PRESS, x, y);
                break;

            case BowlingCanvas.STATE_GAME:
                game.handleGamePointer(POINTER_PRESS, x, y);
                break;

            case BowlingCanvas.STATE_HELP:
            case BowlingCanvas.STATE_ABOUT_US:
                game.handleInfoPointer(POINTER_PRESS, x, y);
                break;

            case BowlingCanvas.STATE_HIGHSCORE:
                game.handleHighScorePointer(POINTER_PRESS, x, y);
                break;

            case BowlingCanvas.STATE_GAMEOVER:
                game.handleGameOverPointer(POINTER_PRESS, x, y);
                break;

            case BowlingCanvas.STATE_PAUSED:
                game.handlePausePointer(POINTER_PRESS, x, y);
                break;
        }

        // Every press is handed to adBanner after the state handling, whatever the state.
        adBanner.a(x, y);
    }

    /**
     * Handles key release inputs.
     *
     * @param keyCode The key code from the event.
     */
    protected final void keyReleased(final int keyCode) {
        getGameAction(keyCode);
    }

    /**
     * Handles key press inputs.
     *
     * @param keyCode The key code from the event.
     */
    protected final void keyPressed(final int keyCode) {
        // Raw key codes are checked first, for banner focus and keys -7 and -6, and then the same
        // press is mapped to a game action for the second switch. One key can act in both stages.
        switch (keyCode) {
            case -5:
                // Key -5 reaches adBanner only after selection has left the menu range.
                // bottomAdFocused is ignored on the splash.
                if (bottomAdFocused && state != STATE_SPLASH) {
                    adBanner.a(false, true);
                    adBanner.b(keyCode);
                } else if (topAdFocused) {
                    adBanner.a(true, false);
                    adBanner.b(keyCode);
                }
                break;

            case -4:
            case -3:
                topAdFocused = bottomAdFocused = false;
                adBanner.a(false, false);
                break;

            // Outside the menu, keys -2 and -1 move banner focus directly; in the menu, focus
            // follows the selection when UP or DOWN leaves the entry range.
            case -2:
                if (state != STATE_MENU) {
                    topAdFocused = false;
                    bottomAdFocused = true;
                    adBanner.a(false, false);
                }
                break;

            case -1:
                if (state != STATE_MENU) {
                    topAdFocused = true;
                    bottomAdFocused = false;
                    adBanner.a(false, false);
                }
                break;

            default:
        }

        int gameKey = this.getGameAction(keyCode);

        System.out.println("gamekey:" + gameKey);

        // The splash consumes the key: no game action is applied to this press.
        if (state == STATE_SPLASH) {
            // Leave the splash screen on any key press, once the splash has built the game scene
            if (game == null)
                return;
            state = STATE_MENU;
            adBanner.c(true);

            if (BowlingCanvas.screenHeight < 400) {
                adBanner.a(false);
            }
            return;
        }

        // Key -7 returns to the menu from any of the six listed screens. Restart and exit states
        // instead pass through the timed checks, and selection is reset to entry 1 in every case.
        if (keyCode == -7) {
            if ((state == STATE_PAUSED) || (state == STATE_GAMEOVER)
                    || (state == STATE_HIGHSCORE) || (state == STATE_ABOUT_US)
                    || (state == STATE_HELP) || (state == STATE_GAME)) {
                state = STATE_MENU;
            }

            if (state == STATE_RESTART) {
                handleBackKey(keyCode);
            }

            if (state == STATE_EXIT) {
                handleQuitKey(keyCode);
            }

            selection = 1;
        }

        // Key -6 pauses a game in progress and otherwise follows the same restart and exit checks
        // as -7.
        if (keyCode == -6) {
            if (state == STATE_GAME) {
                state = STATE_PAUSED;
            }

            if (state == STATE_RESTART) {
                handleBackKey(keyCode);
            }
            if (state == STATE_EXIT)
                handleQuitKey(keyCode);
        }

        switch (gameKey) {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                selection--;

                // In the menu, UP from entry 1 gives 0, which is parked at -1 with top focus; from
                // entry 2 it gives 1 and clears both focus flags. On other screens selection is
                // only decremented.
                if (state == STATE_MENU) {
                    if (selection <= 0) {
                        // Moving above the first entry parks selection at -1 and sets
                        // topAdFocused. No menu case then matches FIRE, and key -5 is passed to
                        // adBanner instead.
                        selection = -1;
                        topAdFocused = true;
                        bottomAdFocused = false;
                    } else {
                        topAdFocused = bottomAdFocused = false;
                    }
                }
                break;

            case Canvas.LEFT:
                // Moves the ball 0.05 of the layout width left, never while it rolls, and resets
                // game.idleTime. Below 0.15 it is set to 0.155: from x 0.18 the step gives 0.13,
                // clamped to 0.155.
                if (state == STATE_GAME) {
                    if (ball.rolling) {
                        return;
                    }

                    game.idleTime = 0;
                    ball.x -= 0.05f;

                    if (ball.x < 0.15)
                        ball.x = 0.155f;
                }
                break;

            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                if (state == STATE_GAME) {
                    if (ball.rolling) {
                        return;
                    }

                    game.idleTime = 0;
                    // The mirror of LEFT: from x 0.82 the step gives 0.87, which is above 0.85 and
                    // is clamped to 0.845.
                    ball.x += 0.05f;

                    if (ball.x > 0.85)
                        ball.x = 0.845f;
                }
                break;

            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                selection++;

                // With menuCount 6, DOWN from entry 6 gives 7, which is above the count, so 7 is
                // kept and bottom focus set. On ASHA_501, menuCount is 5: entry 5 goes to 6 and is
                // then parked at 7.
                if (state == STATE_MENU) {
                    if (selection > menuCount) {
                        // Moving past the last entry parks selection at 7 and sets
                        // bottomAdFocused, with the same effect as -1 at the top.
                        selection = 7;
                        topAdFocused = false;
                        bottomAdFocused = true;
                    } else {
                        topAdFocused = bottomAdFocused = false;
                    }
                }
                break;

            case Canvas.FIRE:
            case Canvas.KEY_NUM5:

                // The throw direction comes from the current arrow frame. A target point is placed
                // right of the ball by a third of the frame width minus arrowFrame * 0.55 pixels
                // and above it by half the frame height. GameScene.angleOf turns the offset into
                // an angle, whose sine and cosine split a speed of 0.025 between vx and vy; an
                // angle of 0 gives vx 0 and vy -0.025, straight up toward the pins.
                if (state == STATE_GAME) {
                    if (ball.rolling) {
                        return;
                    }

                    int x = (int) (ball.x * layoutWidth + (arrowImages[game.arrowFrame].getWidth() / 3)
                            - game.arrowFrame * 0.55f);
                    int y = (int) (ball.y * layoutHeight - (arrowImages[game.arrowFrame].getHeight() / 2));

                    double dx = x - ball.x * layoutWidth;
                    double dy = y - ball.y * layoutHeight;
                    double angle = GameScene.angleOf(dy, dx);

                    ball.vy = (-Math.cos(angle)) * 0.025;
                    ball.vx = (+Math.sin(angle)) * 0.025;

                    // move aimer up
                    aimer.y = 0;

                    game.idleTime = 0;
                    ball.rolling = true;
                    // Counts the throw and plays sound 1, built from /ing.wav, if sound is on.
                    game.throwCount++;
                    playSound(1);

                    return;
                } else {
                    // FIRE on the pause screen resumes the game; state is then no longer the menu,
                    // so no case in the switch below acts.
                    if (state == STATE_PAUSED) {
                        state = STATE_GAME;
                    }

                    // Each case acts only on the menu. The parked values -1 and 7 match no case,
                    // which leaves FIRE to the banner while a banner has focus.
                    switch (selection) {
                        //New Game
                        case 1:
                            if (state == BowlingCanvas.STATE_MENU) {
                                try {
                                    // Each New Game builds a fresh GameScene; if construction
                                    // throws, game keeps its previous object and startGame runs on
                                    // that.
                                    game = new GameScene(this);
                                } catch (Exception ex) {
                                }

                                game.startGame();
                                game.moveSelector(-100f, -100f);
                                state = BowlingCanvas.STATE_GAME;
                            }

                            break;

                        case 2:
                            if (state == BowlingCanvas.STATE_MENU) {
                                state = BowlingCanvas.STATE_ABOUT_US;
                            }

                            break;

                        case 3:
                            if (state == BowlingCanvas.STATE_MENU) {
                                state = BowlingCanvas.STATE_HELP;
                            }

                            break;

                        case 4:
                            if (state == BowlingCanvas.STATE_MENU) {
                                // Before the high-score screen is shown, the last game's score in
                                // scores[30] replaces highScore if it is higher and is passed to
                                // saveScore, which writes it only if it also beats the stored
                                // value.
                                if (highScore < scores[30]) {
                                    highScore = scores[30];
                                    saveScore(scores[30] + "");
                                }

                                state = BowlingCanvas.STATE_HIGHSCORE;
                            }

                            break;

                        case 5:
                            if (state == BowlingCanvas.STATE_MENU) {
                                soundOn = !soundOn;
                            }

                            break;

                        case 6:
                            if (state == BowlingCanvas.STATE_MENU) {
                                // Exit resets the clock, so handleQuitKey then waits for elapsed()
                                // to pass 10 before a key -7 closes the MIDlet; the next paint
                                // turns STATE_EXIT into STATE_INTRO.
                                state = BowlingCanvas.STATE_EXIT;
                                clock.reset();
                                Bowling.instance.midpStop();
                            }

                            break;
                    }
                }

                // After FIRE, selection goes back to entry 1, except that toggling sound in the
                // menu leaves the highlight on entry 5.
                if (state == STATE_MENU) {
                    if (selection == 5) {
                        selection = 5;
                    } else {
                        selection = 1;
                    }
                } else {
                    selection = 1;
                }

                break;

            default:
        }
    }

    /**
     * Acts only for key -7 and only after the clock has run past 10. It restarts from the intro,
     * which replays the logo and splash sequence.
     */
    private void handleBackKey(int keyCode) {
        getGameAction(keyCode);
        if ((clock.elapsed() > 10) && (keyCode == -7))
            state = STATE_INTRO;
    }

    /**
     * Same guard as handleBackKey, but it ends the MIDlet through notifyDestroyed.
     */
    private void handleQuitKey(int keyCode) {
        getGameAction(keyCode);
        if ((clock.elapsed() > 10) && (keyCode == -7))
            midlet.notifyDestroyed();
    }

    /**
     * Draws a number passed in with the given coordinates from score. Float
     * values are not supported.
     *
     * @param g       The <code>Graphics</code> object.
     * @param score   The score to draw.
     * @param x       The score's x coordinate.
     * @param y       The score's y coordinate.
     * @param mark    Whether the score is a roll's mark, with 10, 0 and 11 drawn as symbols.
     */
    final void drawScore(final Graphics g, final int score, int x, int y,
                         final boolean mark) {
        // The number is drawn one digit image per character, each centred one glyph width right of
        // the last: 123 at x 100 with 20-pixel glyphs puts centres at 100, 120 and 140. A minus
        // sign gives a negative index and is skipped, so -1 draws only the 1, at x + width.
        final String number = "" + score;
        int digit;
        final float width = fontDigits[0].getWidth();

        // x and y give the centre of each glyph. For a mark, 10, 0 and 11 are drawn as one symbol
        // from cells 10..12.
        if (mark) {
            if (score == 10) {
                g.drawImage(fontDigits[10], x, y, Graphics.HCENTER | Graphics.VCENTER);

                return;
            } else if (score == 0) {
                g.drawImage(fontDigits[11], x, y, Graphics.HCENTER | Graphics.VCENTER);

                return;
            } else if (score == 11) {
                g.drawImage(fontDigits[12], x, y, Graphics.HCENTER | Graphics.VCENTER);

                return;
            } else {
                for (int i = 0; i < number.length(); i++) {
                    digit = number.charAt(i) - '0';

                    // Characters of an int's decimal text are only digits or a minus sign, so this
                    // range check skips the sign and never reaches the symbol cells 10..12.
                    if ((digit >= 0) && (digit < fontDigits.length)) {
                        g.drawImage(fontDigits[digit], (int) (x + i * width),
                                y, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
            }
        } else {
            for (int i = 0; i < number.length(); i++) {
                digit = number.charAt(i) - '0';

                if ((digit >= 0) && (digit < fontDigits.length)) {
                    g.drawImage(fontDigits[digit], (int) (x + i * width), y, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    /**
     * Creates the image for the font and initializes the array.
     */
    private void loadFont() {
        fontDigits = new Image[13];

        final Image strip = loadImage("/font.png");

        for (int i = 0; i < fontDigits.length; i++) {
            // The strip is cut into 13 equal cells. Cells 0..9 are the digits, and 10, 11 and 12
            // are the symbols drawScore uses for a mark of 10, 0 and 11. Multiplying before
            // dividing keeps the offsets exact: a 260 px strip gives 20 px cells, with cell 12
            // starting at x 240. font.png must load, because a null image throws here.
            fontDigits[i] = Image.createImage(strip, i
                    * strip.getWidth() / fontDigits.length, 0, strip
                    .getWidth()
                    / fontDigits.length, strip.getHeight(), 0);
        }
    }

    /**
     * All of these are assigned in loadImages and hold null if their file failed to load.
     */
    public Image helpText, yourScore, highScoreImage;
    public Image pinboardColor, gameOver, backArrow, pauseImage;
    public Image newGameImage, helpImage;
    public Image scoreImage, exitImage, aboutUsImage;
    public Image[] floorImages;

    public Image selectionBar, strikeImage, spareImage, gutterImage;
    Image pinImage;
    Image pinShadow;

    /**
     * RESTART and EXIT draw nothing and just turn into INTRO; every other state clears to black,
     * draws its screen and the banners. Then comes the timing step that moves intro and splash
     * along, then the STATE_AD check, and finally repaint, which schedules the next frame.
     */
    public final void paint(Graphics g) {
        System.out.println("gamesc:" + state);

        if (state == STATE_RESTART || state == STATE_EXIT) {

            state = STATE_INTRO;

            // Restores the layout height to the full screen height, dropping the 40 pixels the
            // constructor set aside.
            if (layoutHeight != screenHeight) {
                layoutHeight = screenHeight;
            }
        } else {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());

            switch (state) {
                case STATE_SPLASH:

                    g.drawImage(splash, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0x000000);
                    // A black bar the height of the font plus 20 pixels spans the bottom edge,
                    // with the prompt drawn 10 pixels into it.
                    g.fillRect(0, screenHeight - (font.getHeight() + 20), screenWidth, font.getHeight() + 20);
                    g.setColor(0xFFFFFF);
                    g.drawString("Press Any Key/Touch Screen", screenWidth / 2, screenHeight - (font.getHeight() + 10), Graphics.HCENTER | Graphics.TOP);
                    break;

                case STATE_MENU:
                    game.paintMenu(g);
                    break;

                case STATE_GAME:
                case STATE_PAUSED:
                    game.paintGame(g);
                    break;

                case STATE_HIGHSCORE: {
                    g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(highScoreImage, (int) (layoutWidth / 2f), (int) (layoutHeight / 3f), Graphics.HCENTER | Graphics.VCENTER);
                    if (!Bowling.ASHA_501) {
                        g.drawImage(backArrow, (int) (layoutWidth - backArrow.getWidth() / 2),
                                (int) (layoutHeight - backArrow.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
                    }
                    // The text width is estimated as the character count times half a digit image,
                    // not measured with the font: with 20-pixel digits, "150" counts as 30 pixels
                    // and starts 15 pixels left of the layout centre.
                    String text = highScore + "";
                    int textWidth = text.length() * (fontDigits[0].getWidth() / 2);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
                    g.setColor(255, 255, 255);
                    g.drawString(text, (int) (layoutWidth / 2f - textWidth / 2), (int) (layoutHeight / 4f + 50f), 0);
                    break;
                }

                case STATE_HELP: {
                    g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(helpText, (int) layoutWidth / 2, (int) layoutHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    if (!Bowling.ASHA_501) {
                        g.drawImage(backArrow, (int) (layoutWidth - backArrow.getWidth() / 2),
                                (int) (layoutHeight - backArrow.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                }

                case STATE_GAMEOVER: {
                    g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(gameOver, (int) (layoutWidth / 2f), (int) (layoutHeight / 3f), Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(yourScore, (int) (layoutWidth / 2f), (int) (layoutHeight / 3f) + 50, Graphics.HCENTER | Graphics.VCENTER);
                    if (!Bowling.ASHA_501) {
                        g.drawImage(backArrow, (int) (layoutWidth - backArrow.getWidth() / 2),
                                (int) (layoutHeight - backArrow.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
                    }
                    String text = scores[30] + "";
                    int textWidth = text.length() * (fontDigits[0].getWidth() / 2);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
                    g.setColor(255, 255, 255);
                    g.drawString(text, (int) (layoutWidth / 2f - textWidth / 2), (int) (layoutHeight / 3f + 80f), 0);
                    break;
                }

                case STATE_ABOUT_US: {
                    g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0xFFFFFF);
                    // Four lines begin two font heights above the screen centre and are spaced one
                    // font height plus 5 pixels apart.
                    int top = screenHeight / 2 - (game.font.getHeight() << 1);
                    g.drawString(AppInfo.title, screenWidth / 2, top, Graphics.HCENTER | Graphics.TOP);
                    g.drawString(AppInfo.subtitle, screenWidth / 2, top + game.font.getHeight() + 5, Graphics.HCENTER | Graphics.TOP);
                    g.drawString("Developed By", screenWidth / 2, top + 2 * (game.font.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
                    g.drawString(AppInfo.developer, screenWidth / 2, top + 3 * (game.font.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
                    if (!Bowling.ASHA_501) {
                        g.drawImage(backArrow, (int) (layoutWidth - backArrow.getWidth() / 2),
                                (int) (layoutHeight - backArrow.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                }

                // The intro shows only the logo centred on black; the timing step below then moves
                // on to the splash.
                case STATE_INTRO:
                    g.setColor(0);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                default:
            }

            // On screens taller than 320 pixels the banners are drawn in every state; on shorter
            // ones they are skipped during play and pause. Outside the splash the same two
            // adBanner calls then run again.
            if (screenHeight > 320) {
                drawAds(g);
            } else if (state != STATE_GAME && state != STATE_PAUSED) {
                drawAds(g);
            }

            if (state != STATE_SPLASH) {
                adBanner.b(false);
                adBanner.a(g, 0, 0);
            }
        }

        // Intro waits 50 ms, then switches to the splash with splashStep 0. The next paint sleeps
        // 1500 ms and sets splashStep to 1. From then on, each paint while the splash is showing
        // builds a GameScene, and input can leave the splash only once game is set. Other states
        // pause 20 ms per frame.
        try {
            if (state == STATE_INTRO) {

                Thread.sleep(50);
                state = STATE_SPLASH;
                splashStep = 0;
            } else if (splashStep == 0) {
                Thread.sleep(1500);
                splashStep = 1;
            } else if (state == STATE_SPLASH) {
                try {
                    game = new GameScene(this);
                } // Initialize scene
                catch (IOException ex) {
                }

                splashStep = 1;
            } else {
                Thread.sleep(20);
            }
        } catch (InterruptedException ie) {
        }

        // When adBanner.a(g) returns false in this state, onBallStopped runs, which may switch to
        // the game-over screen.
        if (state == STATE_AD) {
            adBanner.b(true);

            boolean result = adBanner.a(g);

            if (!result) {
                onBallStopped();
            }
        }

        // Requesting another paint at the end of each paint is what keeps the screens animating.
        repaint();
    }

    /**
     * The banner draw pair used by paint when the screen-height rule allows it.
     */
    private void drawAds(Graphics g) {
        adBanner.b(false);
        adBanner.a(g, 0, 0);
    }

    /**
     * Required by Runnable; no work happens here.
     */
    public final void run() {
    }

    /**
     * Selected menu option.
     */
    int selection = 1;
    /**
     * Six menu entries, reduced to five on ASHA_501; DOWN parks selection at 7 once it passes this
     * count.
     */
    int menuCount = 6;

    /**
     * Menu entries sit in a column, each at x = layoutWidth - its image width - 10 and y =
     * layoutHeight / 3 - 15 + k * (new-game image height) + 10k for entry index k from 0. With a
     * 360 layout and 40-pixel rows, the first entries sit at y 105, 155 and 205. A press selects
     * the entry whose box holds the point and moves the selector there; a release acts only if it
     * lands in the box of that same entry. The return value is always true.
     */
    private boolean handleTouch(int type, int x, int y) {
        int oldSelection = selection;

        if (type == POINTER_PRESS) {
            // Clearing selection first means a press outside every box selects nothing, so the
            // following release does nothing.
            selection = 0;

            float xShift = 10, yShift = 15f;

            if (GameScene.hitTest(layoutWidth - newGameImage.getWidth() - xShift, (layoutHeight / 3) - yShift + 0 * newGameImage.getHeight() + 0, newGameImage.getWidth() / 2, newGameImage.getHeight() / 2, x, y, 5f)) {
                selection = 1;

                if (oldSelection != selection) {
                    game.moveSelector((layoutWidth - newGameImage.getWidth() - xShift) / layoutWidth, ((layoutHeight / 3) - yShift + 0 * newGameImage.getHeight() + 0) / layoutHeight);
                }
            }


            if (GameScene.hitTest(layoutWidth - aboutUsImage.getWidth() - xShift, (layoutHeight / 3) - yShift + 1 * newGameImage.getHeight() + 10f, newGameImage.getWidth() / 2, newGameImage.getHeight() / 2, x, y, 5f)) {
                selection = 2;

                if (oldSelection != selection) {
                    game.moveSelector((layoutWidth - aboutUsImage.getWidth() - xShift) / layoutWidth, ((layoutHeight / 3) - yShift + 1 * newGameImage.getHeight() + 10f) / layoutHeight);
                }
            }

            if (GameScene.hitTest(layoutWidth - helpImage.getWidth() - xShift, (layoutHeight / 3) - yShift + 2 * newGameImage.getHeight() + 20f, newGameImage.getWidth() / 2, newGameImage.getHeight() / 2, x, y, 5f)) {
                selection = 3;

                if (oldSelection != selection) {
                    game.moveSelector((layoutWidth - helpImage.getWidth() - xShift) / layoutWidth, ((layoutHeight / 3) - yShift + 2 * newGameImage.getHeight() + 20f) / layoutHeight);
                }
            }

            if (GameScene.hitTest(layoutWidth - scoreImage.getWidth() - xShift, (layoutHeight / 3) - yShift + 3 * newGameImage.getHeight() + 30f, newGameImage.getWidth() / 2, newGameImage.getHeight() / 2, x, y, 5f)) {
                selection = 4;

                if (oldSelection != selection) {
                    game.moveSelector((layoutWidth - scoreImage.getWidth() - xShift) / layoutWidth, ((layoutHeight / 3) - yShift + 3 * newGameImage.getHeight() + 30f) / layoutHeight);
                }
            }

            if (GameScene.hitTest(layoutWidth - soundImages[0].getWidth() - xShift, (layoutHeight / 3) - yShift + 4 * newGameImage.getHeight() + 40f, newGameImage.getWidth() / 2, newGameImage.getHeight() / 2, x, y, 5f)) {
                selection = 5;

                if (oldSelection != selection) {
                    game.moveSelector((layoutWidth - soundImages[0].getWidth() - xShift) / layoutWidth, ((layoutHeight / 3) - yShift + 4 * newGameImage.getHeight() + 40f) / layoutHeight);
                }
            }

            if (GameScene.hitTest(layoutWidth - exitImage.getWidth() - xShift, (layoutHeight / 3) - yShift + 5 * newGameImage.getHeight() + 50f, newGameImage.getWidth() / 2, newGameImage.getHeight() / 2, x, y, 5f)) {
                selection = 6;

                if (oldSelection != selection) {
                    game.moveSelector((layoutWidth - exitImage.getWidth() - xShift) / layoutWidth, ((layoutHeight / 3) - yShift + 5 * newGameImage.getHeight() + 50f) / layoutHeight);

                    // Outside ASHA_501 devices, pressing on the exit entry calls midpStop at once,
                    // before any release.
                    if (!Bowling.ASHA_501) {
                        Bowling.instance.midpStop();
                    }
                }
            }
        }

        // Each case tests the release against the box of the entry chosen on press; entries 2 and
        // 3 size their box from their own images, the others from the new-game image.
        if (type == POINTER_RELEASE) {
            float xShift = 10, yShift = 15f;

            switch (selection) {
                //New Game
                case 1:
                    if (GameScene.hitTest(layoutWidth - newGameImage.getWidth() - xShift, (layoutHeight / 3) - yShift + 0 * newGameImage.getHeight() + 0, newGameImage.getWidth() / 2, newGameImage.getHeight() / 2, x, y, 5f)) {
                        game.startGame();
                        state = STATE_GAME;
                    }
                    break;
                case 2:
                    if (GameScene.hitTest(layoutWidth - aboutUsImage.getWidth() - xShift, (layoutHeight / 3) - yShift + 1 * newGameImage.getHeight() + 10f, aboutUsImage.getWidth() / 2, aboutUsImage.getHeight() / 2, x, y, 5f)) {
                        state = STATE_ABOUT_US;
                    }
                    break;
                case 3:
                    if (GameScene.hitTest(layoutWidth - helpImage.getWidth() - xShift, (layoutHeight / 3) - yShift + 2 * newGameImage.getHeight() + 20f, helpImage.getWidth() / 2, helpImage.getHeight() / 2, x, y, 5f)) {
                        state = STATE_HELP;
                    }
                    break;
                case 4:
                    if (GameScene.hitTest(layoutWidth - scoreImage.getWidth() - xShift, (layoutHeight / 3) - yShift + 3 * newGameImage.getHeight() + 30f, newGameImage.getWidth() / 2, newGameImage.getHeight() / 2, x, y, 5f)) {
                        if (highScore < scores[30]) {
                            highScore = scores[30];
                            saveScore(scores[30] + "");
                        }

                        state = STATE_HIGHSCORE;
                    }

                    break;
                case 5:
                    if (GameScene.hitTest(layoutWidth - soundImages[0].getWidth() - xShift, (layoutHeight / 3) - yShift + 4 * newGameImage.getHeight() + 40f, newGameImage.getWidth() / 2, newGameImage.getHeight() / 2, x, y, 5f)) {
                        soundOn = !soundOn;
                    }

                    break;
                case 6:
                    if (GameScene.hitTest(layoutWidth - exitImage.getWidth() - xShift, (layoutHeight / 3) - yShift + 5 * newGameImage.getHeight() + 50f, newGameImage.getWidth() / 2, newGameImage.getHeight() / 2, x, y, 5f)) {
                        state = BowlingCanvas.STATE_EXIT;
                    }
                    // The clock is reset on any release while entry 6 is selected, even one
                    // outside its box.
                    clock.reset();
                    break;
            }

            // The selection is cleared after every release, so each tap must press and release on
            // the same entry.
            selection = 0;
        }

        return true;
    }

    /**
     * Plays a sample with the given index from the sample list.
     *
     * @param index The index of the sample in the list.
     */
    public final void playSound(int index) {
        // Index 0 or 1 into sounds. A null player, or one that fails to start, is caught, so a
        // missing sound just plays nothing.
        try {
            if (soundOn) {
                sounds[index].start();
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Game state variable
     */
    int state;

    /**
     * Game timer.
     */
    private GameTimer clock;

    /**
     * Pins on the lane.
     */
    Pin[] pins;

    /**
     * The ball's x and y are fractions of the layout size; while it rolls, the aim and throw keys
     * are ignored.
     */
    Ball ball;

    /**
     * Particles for particle effects to animate a pin when a ball hits it.
     */
    Particle[] particles;
    /**
     * Placed near the lane edges by resetGame.
     */
    private Particle leftGuide;
    private Particle rightGuide;
    /**
     * Reset by resetGame; FIRE sets its y to 0 when a throw starts.
     */
    Particle aimer;

    /**
     * 0 while the first 1500 ms splash pause is pending, and 1 after it.
     */
    private int splashStep;

    /**
     * Built on a splash frame, or anew by New Game from keys; the menu and game screens are
     * painted through it.
     */
    private GameScene game;

    /**
     * Loads the high score from the rms storage using recordstore. Returns the
     * last stored value that could be read, or the previously loaded one.
     */
    private int loadHighScore() {
        // Reads records 1 to N in order, growing the buffer when a record is longer than it, and
        // parses each as decimal text, so the last record read wins: a store holding one record
        // "150" gives 150. A null store, a missing record or bad text stops the loop, leaving the
        // last value parsed so far, which starts at 0.
        try {
            byte[] data = new byte[5];
            int len;

            for (int i = 1; i <= recordStore.getNumRecords(); i++) {
                //Check to see if we have a large enough storage buffer
                if (recordStore.getRecordSize(i) > data.length) {
                    data = new byte[recordStore.getRecordSize(i)];
                }
                len = recordStore.getRecord(i, data, 0);
                storedScore = Integer.parseInt(new String(data, 0, len));
            }
        } catch (Exception e) {
        }

        return storedScore;
    }

    /**
     * Saves the given score to the RMS storage if it beats the stored one.
     */
    public final void saveScore(final String point) {
        // point is expected to be decimal text, as made from scores[30]. The store is rewritten
        // only when the new score beats the value just re-read: with 150 stored, 120 changes
        // nothing, while 180 deletes the store and writes a single record "180".
        int newScore = Integer.parseInt(point);

        if (newScore > loadHighScore()) {
            // RecordStore.listRecordStores returns null when the MIDlet suite owns no record
            // stores, so close and delete are tried only when at least one exists; their failures
            // are ignored.
            if (RecordStore.listRecordStores() != null) {
                try {
                    recordStore.closeRecordStore();
                    RecordStore.deleteRecordStore("Bowling");
                } catch (Exception e) {
                }
            }

            byte[] data = (newScore + "").getBytes();

            try {
                recordStore = RecordStore.openRecordStore("Bowling", true);
                recordStore.addRecord(data, 0, data.length);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns a copy of the image turned by 180 degrees; the angle is not used.
     */
    private static Image rotateImage(Image src, int angle) {
        // Copies pixel (x, y) to (width - 1 - x, height - 1 - y) by writing each row's pixels
        // backwards from the end of the buffer. For a 3x2 image, source index 0 lands at index 5
        // and source index 5 at index 0. The alpha channel is kept because processAlpha is true.
        int width = src.getWidth();
        int height = src.getHeight();
        int[] row = new int[width];
        int[] rotated = new int[width * height];

        // each row is read and written back to front from the end of the buffer
        for (int y = 0; y < height; y++) {
            src.getRGB(row, 0, width, 0, y, width, 1);

            for (int x = 0; x < width; x++) {
                rotated[width * height - (y * width + x) - 1] = row[x];
            }
        }

        return Image.createRGBImage(rotated, width, height, true);
    }

    /**
     * The in-memory best score shown on the high-score screen. It is loaded in the constructor and
     * raised from scores[30] before that screen opens.
     */
    int highScore = 0;
    /**
     * The value loadHighScore returns, kept between calls so that a failed read returns the
     * previous result.
     */
    private int storedScore;

    /**
     * A GameListener callback with nothing to do here.
     */
    public final void onListUpdate(Vector listData) {
    }

    /**
     * A pendingAction of 1 switches to the game-over screen; any other value leaves the state
     * alone. Either way the action is then cleared to -1, so it runs at most once.
     */
    public final void onBallStopped() {
        if (pendingAction == 1) {
            state = BowlingCanvas.STATE_GAMEOVER;
        }

        pendingAction = -1;
    }

    /**
     * Lets listeners ask for a frame outside the paint loop.
     */
    public final void requestRedraw() {
        repaint();
    }

    /**
     * Read and cleared by onBallStopped; the value 1 leads to the game-over screen.
     */
    public int pendingAction;

    /**
     * The BACK command acts as key -7 on every screen except the menu, where it calls midpStop
     * instead.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            if (state != STATE_MENU) {
                keyPressed(-7);
            } else {
                Bowling.instance.midpStop();
            }
        }
    }
}
