package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * The public keys of the certificates the application is signed with.
 */
public final class SignaturePublicKeys {
    private final Context context;

    public SignaturePublicKeys(Context context) {
        this.context = context;
    }

    /** The signing keys; empty when they cannot be read. */
    public List<PublicKey> getPublicKeys() {
        List<PublicKey> keys = new ArrayList<PublicKey>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (Signature signature : info.signatures) {
                    keys.add(factory.generateCertificate(new ByteArrayInputStream(signature.toByteArray())).getPublicKey());
                }
            }
        } catch (Exception e) {
            return keys;
        }
        return keys;
    }
}
