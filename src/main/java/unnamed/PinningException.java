/*
 * Checked exception carrying a message and a numeric code chosen by the thrower, such as 0 or 5 in
 * TlsPinChecker.
 */
package unnamed;

public final class PinningException extends Exception {
    public int code;

    public PinningException(String s, int code) {
        super(s);
        this.code = code;
    }
}
