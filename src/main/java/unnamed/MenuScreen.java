/*
 * A Canvas that keeps no state and whose paint draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class MenuScreen extends Canvas {
    MenuScreen(BowlingCanvas canvas) {
    }

    protected void paint(Graphics g) {
    }
}
