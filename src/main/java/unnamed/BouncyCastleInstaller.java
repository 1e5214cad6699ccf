package unnamed;

import java.security.Provider;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Makes sure the provider named "BC" is the full Bouncy Castle provider (the platform may ship a reduced one under
 * that name): EC keys, RSA/NONE, the PKCS#12 PBE ciphers and the certificate generator come from it.
 */
final class BouncyCastleInstaller {
    private BouncyCastleInstaller() {
    }

    static synchronized void registerProvider() {
        Provider provider = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME);
        if (!(provider instanceof BouncyCastleProvider)) {
            if (provider != null) {
                Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
            }
            Security.addProvider(new BouncyCastleProvider());
        }
    }
}
