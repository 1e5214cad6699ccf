package unnamed;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;

/**
 * A device-authentication error or help event, with its code.
 */
public class AuthEvent extends ErrorCodeException {
    public AuthEvent(String message, AuthErrorCode errorCode) {
        super(message, errorCode);
    }
}
