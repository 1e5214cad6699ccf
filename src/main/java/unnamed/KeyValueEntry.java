package unnamed;

/**
 * A session request: the account, the purpose and what the session sends.
 */
public final class KeyValueEntry {
    public static final String DEFAULT_ACCOUNT = "";

    public CharSequence ownerId;
    public AuthMode authMode;
    /** The server URL. */
    public String token;
    /** The push session id. */
    public String appId;
    /** The activation code. */
    public String authData;
}
