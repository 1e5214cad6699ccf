package unnamed;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;

/**
 * Input the caller gave that cannot be used (e.g. a PIN of the wrong length).
 */
public class InputException extends ErrorCodeException {
    public InputException(String message, AuthErrorCode errorCode) {
        super(message, errorCode);
    }
}
