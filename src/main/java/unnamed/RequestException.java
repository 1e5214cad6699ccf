package unnamed;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;

/**
 * A failed server request. The int kinds are those of {@link ApiClient#wrapIoException}: 0 response (JSON or HMAC),
 * 1 other, 2 secure connection, 3 certificate pinning, 4 I/O, 6 timeout, 7 HTTP 5xx, 9 no network.
 */
public class RequestException extends ErrorCodeException {
    public RequestException(Throwable cause) {
        super(cause, AuthErrorCode.UNEXPECTED);
    }

    public RequestException(int kind, String message) {
        super(message, toErrorCode(kind));
    }

    public RequestException(int kind, String message, Throwable cause) {
        super(message, cause, toErrorCode(kind));
    }

    public RequestException(String message, Throwable cause, AuthErrorCode errorCode) {
        super(message, cause, errorCode);
    }

    private static AuthErrorCode toErrorCode(int kind) {
        switch (kind) {
            case 2:
                return AuthErrorCode.SECURE_CONNECTION_ERROR;
            case 3:
                return AuthErrorCode.CERTIFICATE_PINNING_ERROR;
            case 4:
                return AuthErrorCode.NETWORK_ERROR;
            case 6:
                return AuthErrorCode.CONNECTION_TIMEOUT;
            case 7:
                return AuthErrorCode.SERVER_ERROR;
            case 9:
                return AuthErrorCode.NO_CONNECTION;
            default:
                return AuthErrorCode.UNEXPECTED;
        }
    }
}
