package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Bowling in MicroEmulator, headless and in-process, on the 240x400 screen. Tests build
 * their own canvas as Bowling does and paint its frames themselves, so frames advance under their
 * control. With 120x40 menu entries the menu's rows are centred at x 110, y 105 + 50 * row.
 */
abstract class EmulatorTest {
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final int PRESS = 0, RELEASE = 2;

    static void launch(String... arguments) {
        List<String> args = new ArrayList<>(Arrays.asList("--appclassloader", "system", "--resizableDevice", "240", "400"));
        args.addAll(Arrays.asList(arguments));
        args.add("unnamed.Bowling");
        Headless.main(args.toArray(new String[0]));
    }

    static boolean running() {
        return Bowling.instance != null && MIDletBridge.getCurrentMIDlet() == Bowling.instance;
    }

    @Before
    public void startBowling() {
        if (!running() || Bowling.ASHA_501) {
            launch();
        }
    }

    /**
     * A new canvas past the logo and the splash, at the menu.
     */
    static BowlingCanvas menu() {
        BowlingCanvas canvas = new BowlingCanvas(Bowling.instance);
        frames(canvas, 3);
        canvas.keyPressed(FIRE);
        return canvas;
    }

    static Image frames(BowlingCanvas canvas, int count) {
        Image screen = Image.createImage(240, 400);

        for (int i = 0; i < count; i++) {
            canvas.paint(screen.getGraphics());
        }
        return screen;
    }

    static void keys(BowlingCanvas canvas, int... keyCodes) {
        for (int keyCode : keyCodes) {
            canvas.keyPressed(keyCode);
        }
    }

    static void tap(BowlingCanvas canvas, int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    static int pixel(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0];
    }
}
