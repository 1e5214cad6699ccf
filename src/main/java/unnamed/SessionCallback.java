package unnamed;

/**
 * The signing channel: answers the challenge, then signs.
 */
public interface SessionCallback {
    void startWithPairedKey(String method, byte[] secret);
}
