package unnamed;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;
import com.ixlevan.encap.android.client.api.exception.UnexpectedException;

/**
 * Turns any failure into the ErrorCodeException a caller receives.
 */
public final class ExceptionMapper {
    private ExceptionMapper() {
    }

    public static ErrorCodeException map(Throwable t) {
        if (t instanceof ErrorCodeException) {
            return (ErrorCodeException) t;
        }
        return new UnexpectedException(String.valueOf(t), t, AuthErrorCode.UNEXPECTED);
    }
}
