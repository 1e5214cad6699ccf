/*
 * Implements Authenticator on top of Android's FingerprintManager. The constructor records whether
 * the manifest requests USE_FINGERPRINT, via PermissionReader, and fetches the manager.
 * isAvailable fetches it again and requires manifest entry, runtime grant, hardware and an
 * enrolled finger. Both authenticate methods recheck the runtime permission, wrap the caller's
 * Cipher in a CryptoObject and start a scan cancellable through the request's signal. Scan
 * outcomes reach the caller's ResultCallback through a FingerprintCallback.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Process;

import com.ixlevan.encap.android.client.api.exception.UnexpectedException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;

public class FingerprintAuthenticator implements Authenticator {
    private final String className;
    private final Context context;
    /**
     * Reflects only the manifest declaration; the runtime grant is checked separately with
     * checkPermission.
     */
    private final boolean hasPermission;
    private FingerprintManager fingerprintManager;

    @TargetApi(Build.VERSION_CODES.M)
    public FingerprintAuthenticator(Context ctx) {
        className = FingerprintAuthenticator.class.getName();
        this.context = ctx;
        this.hasPermission = PermissionReader.getRequestedPermissions(ctx).contains(Manifest.permission.USE_FINGERPRINT);
        this.fingerprintManager = ctx.getSystemService(FingerprintManager.class);
    }

    private static final byte[] encodedBytes = {
            36, 117, -98, 101, -52, 3, -21, -4, -1, -2, 61, -43, -40, -24, 6, -1, -9, 62, -77,
            -10, -12, 0, -5, -20, -5, -9, 2, -12, -13, 77, -76, -16, 6, -8, -17, 0, -6, 30,
            24
    };

    /**
     * Produces 36 + 3 * key2 bytes: the first byte is 65 - 3 * key3, and each later byte is the
     * previous minus table[i] minus 7, with i starting at 2 * key1 + 4. The result is not interned
     * here.
     */
    private static String decodeString(int key1, int key2, int key3) {
        int i = key1 * 2 + 4;
        int k = 65 - key3 * 3;
        byte[] table = encodedBytes;
        final byte[] bytes = new byte[36 + key2 * 3];
        if (table == null) {
            k = -bytes.length + i - 7;
            i++;
        }
        int j = 0;

        for (;; k = -table[i++] + k - 7) {
            bytes[j++] = (byte) k;
            if (j == bytes.length) {
                break;
            }
        }

        return new String(bytes, 0);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final boolean isAvailable() {
        // The field is refreshed on each call, and the authenticate methods use whatever value is
        // stored last.
        this.fingerprintManager = this.context.getSystemService(FingerprintManager.class);
        if (!this.hasPermission) {
            Logger.getLogger(FingerprintAuthenticator.class.getName()).log(Level.INFO, "No android.permission.USE_FINGERPRINT in AndroidManifest.xml");
        }

        // && short-circuits left to right, so a null manager or a missing manifest entry skips the
        // permission, hardware and enrollment queries.
        boolean available = (this.fingerprintManager != null && this.hasPermission && this.context.checkPermission(Manifest.permission.USE_FINGERPRINT, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED && this.fingerprintManager.isHardwareDetected() && this.fingerprintManager.hasEnrolledFingerprints());
        StringBuilder builder = new StringBuilder();
        byte index = encodedBytes[21];

        builder.append(decodeString(index, index, index).intern()).append(available);
        return available;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void authenticate(BaseRequest req, Cipher cipher, final ResultCallback<ExtendedAttributes> callback) {
        // Only PERMISSION_DENIED is rejected, and the failure goes to the callback rather than
        // being thrown.
        if (this.context.checkPermission(Manifest.permission.USE_FINGERPRINT, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
            callback.onError(new UnexpectedException("App does not have fingerprint permission."));
            return;
        }
        
        // req must be a CancellableRequest, or the cast throws ClassCastException; its signal lets
        // the caller cancel the scan.
        CancellableRequest cr = (CancellableRequest) req;
        FingerprintCallback fprintCallback = new FingerprintCallback(this, callback);
        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);

        // Flags are 0, and with a null handler the platform delivers callbacks on the main thread.
        this.fingerprintManager.authenticate(cryptoObject, cr.signal, 0, fprintCallback, null);
    } 

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void authenticateWithResult(BaseRequest req, Cipher cipher, final ResultCallback<ListAttributes> resultsCallback) {
        if (this.context.checkPermission(Manifest.permission.USE_FINGERPRINT, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
            resultsCallback.onError(new UnexpectedException("App does not have fingerprint permission."));
            return;
        }

        CancellableRequest cr = (CancellableRequest) req;
        // Same flow as authenticate but for a ListAttributes callback; FingerprintCallback takes a
        // raw ResultCallback so one class serves both.
        FingerprintCallback fprintCallback = new FingerprintCallback(this, resultsCallback);
        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);

        this.fingerprintManager.authenticate(cryptoObject, cr.signal, 0, fprintCallback, null);
    }
}
