/*
 * Callback interface for timestamped key actions, tagged ACTION_DOWN or ACTION_UP, and for typed
 * characters.
 */
package app.crash;

public interface KeyEventListener {
    @SuppressWarnings("WeakerAccess")
    int ACTION_DOWN = 0;
    @SuppressWarnings("WeakerAccess")
    int ACTION_UP = 1;

    void onKeyEvent(long when, int action, int keyCode);

    void onCharEvent(long when, char keyChar);
}
