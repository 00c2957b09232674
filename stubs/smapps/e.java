/*
 * Stand-in for the ad SDK's banner, which cannot be had. It serves no ads: while shown it draws
 * its two banners as blank strips at the top and bottom of the screen and answers their heights,
 * it never shows an interstitial, and its other calls do nothing.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class e {
    private static final int STRIP_HEIGHT = 20;

    private final int width, height;
    private boolean shown;

    private e(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static e a(MIDlet midlet, int width, int height, Canvas canvas, g listener, boolean rfwp) {
        return new e(width, height);
    }

    /** Shows or hides the banners. */
    public void c(boolean show) {
        shown = show;
    }

    public void a(boolean flag) {
    }

    public void b(boolean flag) {
    }

    /** Draws the banners while they are shown. */
    public void a(Graphics g, int x, int y) {
        if (shown) {
            g.setColor(0x404040);
            g.fillRect(x, y, width, STRIP_HEIGHT);
            g.fillRect(x, y + height - STRIP_HEIGHT, width, STRIP_HEIGHT);
        }
    }

    /** Answers whether an interstitial is showing: never. */
    public boolean a(Graphics g) {
        return false;
    }

    /** Height of the top banner. */
    public int a_2() {
        return shown ? STRIP_HEIGHT : 0;
    }

    /** Height of the bottom banner. */
    public int b() {
        return shown ? STRIP_HEIGHT : 0;
    }

    public void a(int x, int y) {
    }

    public void a(boolean top, boolean bottom) {
    }

    public void b(int keyCode) {
    }
}
