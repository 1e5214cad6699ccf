/*
 * Translates FingerprintManager authentication callbacks into calls on a ResultCallback. Errors
 * and help hints each map the platform code to an AuthErrorCode and send onError an AuthEvent
 * carrying the system-supplied text. A successful scan calls onSuccess with null. A finger that is
 * read but not matched sends a NOT_RECOGNIZED event whose text is decoded from encodedBytes.
 */
package unnamed;

import android.hardware.fingerprint.FingerprintManager;

final class FingerprintCallback extends FingerprintManager.AuthenticationCallback {

    private FingerprintAuthenticator owner;
    /**
     * Raw type so it can hold either ResultCallback<ExtendedAttributes> or
     * ResultCallback<ListAttributes>.
     */
    private ResultCallback callback;

    private static final byte[] encodedBytes = {
            68, -76, -116, 112, -34, -4, 8, 3, -12, 3, -1, 10, -4, -5, 85, -72, -9, 84, -85, 22,
            -10, 4, 6, 69, -65, -18, 2, 85, -77, 0, -4, 85, -81, 14, 3, -11, 9, -6, 6, -16,
            22, 2, 55
    };

    /**
     * Writes 40 + 3 * key2 bytes: the first byte is 4 * key3 + 70, and each step adds 1 -
     * table[j], with j starting at 4 - 2 * key1.
     */
    private static String decodeString(int key1, int key2, int key3) {
        byte[] table = encodedBytes;
        byte[] bytes = new byte[40 + key2 * 3];
        int i = 0;
        int j = 4 - key1 * 2;
        int k = key3 * 4 + 70;
        if (table == null) {
            j++;
            k = -(bytes.length - 1) + k + 1;
        }

        while (true) {
            bytes[i] = (byte) k;
            if (i == bytes.length - 1) {
                break;
            }

            i += 1;
            k += -table[j] + 1;
            j++;
        }

        return new String(bytes, 0);
    }

    FingerprintCallback(FingerprintAuthenticator owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onAuthenticationError(int errMsgId, CharSequence errString) {
        AuthErrorCode authError;

        // Any code not listed here, including newer platform codes, becomes OTHER_ERROR.
        switch (errMsgId) {
        case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE: 
            authError = AuthErrorCode.HARDWARE_UNAVAILABLE;
            break;
        case FingerprintManager.FINGERPRINT_ERROR_CANCELED: 
            authError = AuthErrorCode.CANCELED;
            break;
        case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT: 
            authError = AuthErrorCode.LOCKOUT;
            break;
        case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS: 
            authError = AuthErrorCode.UNABLE_TO_PROCESS;
            break;
        case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT: 
            authError = AuthErrorCode.TIMEOUT;
            break;
        case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE: 
            authError = AuthErrorCode.NO_SPACE;
            break;
        default:
            authError = AuthErrorCode.OTHER_ERROR;
            break;
        }

        AuthEvent event = new AuthEvent(errString.toString(), authError);
        this.callback.onError(event);
    } 

    @Override
    public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        AuthErrorCode helpCode;
        // Help messages are non-fatal hints during a scan, yet they go to onError like errors;
        // callers tell them apart by the AuthErrorCode. TOO_SLOW and TOO_FAST both become
        // WRONG_SPEED.
        switch (helpMsgId) {
        case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL: 
            helpCode = AuthErrorCode.PARTIAL;
            break;
        case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT: 
            helpCode = AuthErrorCode.INSUFFICIENT;
            break;
        case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY: 
            helpCode = AuthErrorCode.IMAGER_DIRTY;
            break;
        case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_SLOW: 
            helpCode = AuthErrorCode.WRONG_SPEED;
            break;
        case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST: 
            helpCode = AuthErrorCode.WRONG_SPEED;
            break;
        default:
            helpCode = AuthErrorCode.OTHER_HELP;
            break;
        }

        AuthEvent event = new AuthEvent(helpString.toString(), helpCode);
        this.callback.onError(event);
    }

    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
        // The AuthenticationResult and its CryptoObject are not passed on, so the success payload
        // is null for both callback types.
        this.callback.onSuccess(null);
    }

    @Override
    public final void onAuthenticationFailed() {
        decodeString(encodedBytes[29], encodedBytes[29], encodedBytes[29]).intern();
        // The platform keeps scanning after an unmatched finger, so one session can deliver
        // several NOT_RECOGNIZED events before success or a terminal error.
        AuthEvent event = new AuthEvent(decodeString(encodedBytes[29], encodedBytes[29], encodedBytes[29]).intern(), AuthErrorCode.NOT_RECOGNIZED);
        this.callback.onError(event);
    }
}
