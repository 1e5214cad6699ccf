package unnamed;

import com.ixlevan.encap.android.client.api.exception.ActivationCodeVerificationException;
import com.ixlevan.encap.android.client.api.exception.AuthenticationFailedException;
import com.ixlevan.encap.android.client.api.exception.AuthenticationMethodNotAllowedException;
import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;
import com.ixlevan.encap.android.client.api.exception.LockedException;
import com.ixlevan.encap.android.client.api.exception.PushVerificationException;
import com.ixlevan.encap.android.client.api.exception.SessionException;
import com.ixlevan.encap.android.client.api.exception.UnexpectedException;
import com.ixlevan.encap.android.client.api.exception.UnknownRegistrationException;

/**
 * The error codes carried by {@link ErrorCodeException}. A code reported by the server holds the server's
 * error key and the exception class it is raised as ({@link #create(String, String)}).
 */
public enum AuthErrorCode {
    // reported by the server: error key and exception class (only incorrectResponse is named by the client code;
    // the other keys are this project's choice, shared with the stand-in server)
    AUTHENTICATION_FAILED("server.error.incorrectResponse", AuthenticationFailedException.class),
    ACTIVATION_CODE_VERIFICATION_FAILED("server.error.invalidActivationCode", ActivationCodeVerificationException.class),
    LOCKED("server.error.locked", LockedException.class),
    METHOD_NOT_ALLOWED("server.error.methodNotAllowed", AuthenticationMethodNotAllowedException.class),
    PUSH_VERIFICATION_FAILED("server.error.pushVerification", PushVerificationException.class),
    SESSION_ERROR("server.error.noSession", SessionException.class),
    UNKNOWN_REGISTRATION("server.error.unknownRegistration", UnknownRegistrationException.class),

    // transport (RequestException), the first seven may succeed when retried
    NETWORK_ERROR,
    CONNECTION_TIMEOUT,
    CONNECTION_REFUSED,
    SERVER_UNAVAILABLE,
    SERVER_ERROR,
    NO_CONNECTION,
    SERVICE_BUSY,
    SECURE_CONNECTION_ERROR,
    CERTIFICATE_PINNING_ERROR,

    // client side
    UNEXPECTED,
    ILLEGAL_STATE,
    BUSY,
    CONFIGURATION,
    INVALID_LENGTH,
    PERSISTENT_STORAGE_ERROR,
    RESET_REQUIRED,
    TIMEOUT,

    // device authentication (fingerprint) errors and help
    HARDWARE_UNAVAILABLE,
    CANCELED,
    LOCKOUT,
    UNABLE_TO_PROCESS,
    NO_SPACE,
    OTHER_ERROR,
    NOT_RECOGNIZED,
    PARTIAL,
    INSUFFICIENT,
    IMAGER_DIRTY,
    WRONG_SPEED,
    OTHER_HELP;

    private final String serverCode;
    private final Class<? extends ErrorCodeException> exceptionClass;

    AuthErrorCode() {
        this(null, UnexpectedException.class);
    }

    AuthErrorCode(String serverCode, Class<? extends ErrorCodeException> exceptionClass) {
        this.serverCode = serverCode;
        this.exceptionClass = exceptionClass;
    }

    /**
     * Builds the exception for an error key reported by the server (through the exception's
     * {@code (String, AuthErrorCode)} constructor). An unknown key gives an UnexpectedException.
     */
    public static ErrorCodeException create(String code, String message) {
        AuthErrorCode errorCode = UNEXPECTED;
        for (AuthErrorCode candidate : values()) {
            if (candidate.serverCode != null && code != null && code.startsWith(candidate.serverCode)) {
                errorCode = candidate;
                break;
            }
        }
        try {
            return errorCode.exceptionClass.getConstructor(String.class, AuthErrorCode.class)
                    .newInstance(message, errorCode);
        } catch (ReflectiveOperationException e) {
            return new UnexpectedException(message, e, UNEXPECTED);
        }
    }
}
