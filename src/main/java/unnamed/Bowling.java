package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. It shows one BowlingCanvas, which drives itself from then on.
 */
public final class Bowling extends MIDlet {
    static Bowling instance;

    /**
     * Set from the application property ASHA_501 ("true" in the Asha 501 build's JAD).
     */
    static boolean ASHA_501;

    /**
     * Handed to the ad banner only.
     */
    static boolean isRFWP;

    private BowlingCanvas canvas;

    public Bowling() {
        instance = this;
    }

    protected void startApp() {
        if (canvas == null) {
            // Read before the canvas is built, because its constructor checks it.
            ASHA_501 = "true".equals(getAppProperty("ASHA_501"));
            canvas = new BowlingCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    final void midpStop() {
        destroyApp(true);
        notifyDestroyed();
    }

    final void iOpenUrl(String url) {
        try {
            platformRequest(url);
        } catch (Exception e) {
        }
    }
}
