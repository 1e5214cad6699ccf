package unnamed;

/**
 * A session request: the account, the purpose and what the session sends.
 */
public final class SessionRequest {
    public static final String DEFAULT_ACCOUNT = "";

    public CharSequence ownerId;
    public AuthMode authMode;
    /** The server URL. */
    public String serverUrl;
    /** The push session id. */
    public String pushSessionId;
    /** The activation code. */
    public String activationCode;
}
