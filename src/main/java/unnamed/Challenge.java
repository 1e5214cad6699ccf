package unnamed;

/**
 * The attempts left and allowed for an open session.
 */
public final class Challenge {
    public int keyCode;
    public int nonce;

    public Challenge(int keyCode, int nonce) {
        this.keyCode = keyCode;
        this.nonce = nonce;
    }
}
