package unnamed;

import java.util.Vector;

/**
 * Callbacks of the game's screen.
 */
interface GameListener {
    void onCountdown(int time);

    void onListUpdate(Vector listData);

    void onBallStopped();

    void requestRedraw();
}
