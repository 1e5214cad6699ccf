package unnamed;

import android.hardware.fingerprint.FingerprintManager;

final class FingerprintCallback extends FingerprintManager.AuthenticationCallback {

    private FingerprintAuthenticator owner;
    private ResultCallback callback;

    private static final byte[] encodedBytes = {
            68, -76, -116, 112, -34, -4, 8, 3, -12, 3, -1, 10, -4, -5, 85, -72, -9, 84, -85, 22,
            -10, 4, 6, 69, -65, -18, 2, 85, -77, 0, -4, 85, -81, 14, 3, -11, 9, -6, 6, -16,
            22, 2, 55
    };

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
    public final void onAuthenticationError(int i, CharSequence charSequence) {
        AuthErrorCode authError;

        switch (i) {
        case 1: 
            authError = AuthErrorCode.HARDWARE_UNAVAILABLE;
            break;
        case 5: 
            authError = AuthErrorCode.CANCELED;
            break;
        case 7: 
            authError = AuthErrorCode.LOCKOUT;
            break;
        case 2: 
            authError = AuthErrorCode.UNABLE_TO_PROCESS;
            break;
        case 3: 
            authError = AuthErrorCode.TIMEOUT;
            break;
        case 4: 
            authError = AuthErrorCode.NO_SPACE;
            break;
        default:
            authError = AuthErrorCode.OTHER_ERROR;
            break;
        }

        AuthEvent event = new AuthEvent(charSequence.toString(), authError);
        this.callback.onError(event);
    } 

    @Override
    public final void onAuthenticationHelp(int i, CharSequence charSequence) {
        AuthErrorCode helpCode;
        switch (i) {
        case 1: 
            helpCode = AuthErrorCode.PARTIAL;
            break;
        case 2: 
            helpCode = AuthErrorCode.INSUFFICIENT;
            break;
        case 3: 
            helpCode = AuthErrorCode.IMAGER_DIRTY;
            break;
        case 4: 
            helpCode = AuthErrorCode.WRONG_SPEED;
            break;
        case 5: 
            helpCode = AuthErrorCode.WRONG_SPEED;
            break;
        default:
            helpCode = AuthErrorCode.OTHER_HELP;
            break;
        }

        AuthEvent event = new AuthEvent(charSequence.toString(), helpCode);
        this.callback.onError(event);
    }

    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
        this.callback.onSuccess(null);
    }

    @Override
    public final void onAuthenticationFailed() {
        decodeString(encodedBytes[29], encodedBytes[29], encodedBytes[29]).intern();
        AuthEvent event = new AuthEvent(decodeString(encodedBytes[29], encodedBytes[29], encodedBytes[29]).intern(), AuthErrorCode.NOT_RECOGNIZED);
        this.callback.onError(event);
    }
}
