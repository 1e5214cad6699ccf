/*
 * Exception that carries the given message with AuthErrorCode.UNEXPECTED as its code.
 */
package unnamed;

import com.ixlevan.encap.android.client.api.exception.UnexpectedException;

public final class UnexpectedFailure extends UnexpectedException {
    public UnexpectedFailure(String message) {
        super(message, AuthErrorCode.UNEXPECTED);
    }
}
