package unnamed;

/**
 * Builds the session requests of the controller's jobs.
 */
public final class RequestFactory {
    private RequestFactory() {
    }

    private static SessionRequest newRequest(String account, AuthMode authMode) {
        SessionRequest entry = new SessionRequest();
        entry.ownerId = account;
        entry.authMode = authMode;
        return entry;
    }

    public static SessionRequest newVerifyRequest(String account) {
        return newRequest(account, AuthMode.ACTIVATION);
    }

    public static SessionRequest newEnrollRequest(String account) {
        return newRequest(account, AuthMode.AUTHENTICATION);
    }

    public static SessionRequest newTypedRequest(String account) {
        return newRequest(account, AuthMode.EXTENDED_AUTHENTICATION);
    }

    public static SessionRequest newUpdateRequest(String account) {
        return newRequest(account, AuthMode.UPDATE);
    }

    public static SessionRequest newDeactivationRequest(String account) {
        return newRequest(account, AuthMode.ALTERNATE_AUTHENTICATION);
    }
}
