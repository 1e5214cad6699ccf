package unnamed;

/**
 * The server operations the sessions use.
 */
public interface AuthenticationService {
    /** IDENTIFY: opens an authentication session. */
    KeyState openSession(String registrationId, String pushSessionId, String url, AuthMode purpose, Integer keyId);

    /** IDENTIFY_AND_REGISTER: opens a session that adds a method. */
    KeyState openSessionWithSecondary(String registrationId, String pushSessionId, String url, AuthMode purpose, Integer keyId);

    /** Opens a deactivation session. */
    KeyState openSessionWithToken(String registrationId, String pushSessionId, String url, AuthMode purpose, Integer keyId);

    /** AUTHENTICATE. */
    ExtendedCounters authenticate(String registrationId, String pushSessionId, String url, byte[] response,
            byte[] lastResponse, byte[] deviceHash, byte[] saltHash, byte[] lastSaltHash, Integer keyId);

    /** AUTH_AND_ACTIVATE. */
    ExtendedCounters authenticateSecondary(String registrationId, String pushSessionId, String url, byte[] newKey,
            byte[] response, byte[] newResponse, byte[] deviceHash, byte[] saltHash, Integer keyId);

    /** Deactivates a method, or the whole registration when the method is null. */
    ExtendedCounters authenticateWithToken(String registrationId, String pushSessionId, String url, String method,
            byte[] response, byte[] deviceHash, byte[] saltHash, Integer keyId);

    /** SIGNATURE. */
    ExtendedCounters authenticateWithKey(String url, String registrationId, byte[] signature);

    /** REGISTER. */
    AuthResponse authenticate(String activationCode, String pushSessionId, StorageOwner owner, String url);

    /** ACTIVATE. */
    ExtendedCounters completeAuthentication(String registrationId, String pushSessionId, String url, byte[] key,
            byte[] response, byte[] signingPublicKey, byte[] signingCsr, byte[] deviceHash, byte[] saltHash,
            byte[] primaryKey, byte[] primaryResponse, byte[] secondaryKey, byte[] secondaryResponse);

    /** Checks the server's TLS connection when the configuration asks for it. */
    void verifyServer(String url, boolean required, boolean supported);
}
