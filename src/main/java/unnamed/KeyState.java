package unnamed;

import java.util.List;

/**
 * An open session as the server describes it (IDENTIFY).
 */
public class KeyState extends BaseCounters {
    public AuthMode authMode;
    public List<String> messages;
    /** The one-time challenge. */
    public byte[] wrapKey;
    /** The current, last and next salt keys. */
    public byte[] encryptedSessionKey;
    public byte[] encryptedSecondaryKey;
    public byte[] rekeyBlob;
    /** The id of the next salt key. */
    public Integer counter;
    /** Remaining and total attempts. */
    public int keyCode;
    public int nonce;
    /** The DigestInfo to sign. */
    public byte[] salt;
}
