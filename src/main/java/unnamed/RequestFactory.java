package unnamed;

/**
 * Builds the session requests of the controller's jobs.
 */
public final class RequestFactory {
    private RequestFactory() {
    }

    private static KeyValueEntry newRequest(String account, AuthMode authMode) {
        KeyValueEntry entry = new KeyValueEntry();
        entry.ownerId = account;
        entry.authMode = authMode;
        return entry;
    }

    public static KeyValueEntry newVerifyRequest(String account) {
        return newRequest(account, AuthMode.ACTIVATION);
    }

    public static KeyValueEntry newEnrollRequest(String account) {
        return newRequest(account, AuthMode.AUTHENTICATION);
    }

    public static KeyValueEntry newTypedRequest(String account) {
        return newRequest(account, AuthMode.EXTENDED_AUTHENTICATION);
    }

    public static KeyValueEntry newUpdateRequest(String account) {
        return newRequest(account, AuthMode.UPDATE);
    }

    public static KeyValueEntry newDeactivationRequest(String account) {
        return newRequest(account, AuthMode.ALTERNATE_AUTHENTICATION);
    }
}
