package unnamed;

import com.ixlevan.encap.android.client.api.exception.AuthenticationMethodNotAllowedException;

/**
 * Refuses a method that cannot be used on this device.
 */
public final class HandlerGuard {
    private HandlerGuard() {
    }

    public static void ensureReady(MethodHandler handler) throws AuthenticationMethodNotAllowedException {
        if (!handler.isAvailable()) {
            throw new AuthenticationMethodNotAllowedException(AuthErrorCode.METHOD_NOT_ALLOWED);
        }
    }
}
