/*
 * Callback that MaxLengthWatcher calls when the text is shorter than its limit.
 */
package unnamed;

public interface BelowLimitListener {
    void onBelowLimit();
}
