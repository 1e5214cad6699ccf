package unnamed;

/**
 * The authentication channel: answers the challenge of an open session.
 */
public interface AuthCallback {
    void reset();

    void startWithToken(String method);

    void startWithKey(String method, byte[] secret);

    void startWithKeys(byte[] currentSecret, byte[] newSecret);
}
