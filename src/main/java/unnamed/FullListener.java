/*
 * Callback that MaxLengthWatcher calls when the text reaches exactly its limit.
 */
package unnamed;

public interface FullListener {
    void onFull();
}
