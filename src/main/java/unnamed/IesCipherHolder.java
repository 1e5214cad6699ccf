/*
 * Holds one BouncyCastle IES configuration shared through getInstance: ECDH key agreement, KDF2
 * over SHA-1, HMAC-SHA1, and padded AES in CBC mode, all wrapped in one IESCipher. IesEncryptor
 * reuses this single cipher object, setting it up and initializing it again on each call.
 */
package unnamed;

import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.IESEngine;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.jcajce.provider.asymmetric.ec.IESCipher;

public final class IesCipherHolder {

    private static final IesCipherHolder INSTANCE = new IesCipherHolder();

    public static IesCipherHolder getInstance() {
        return INSTANCE;
    }

    final IESEngine engineParams;
    final IESCipher cipher;

    public IesCipherHolder() {
        engineParams = new IESEngine(
                new ECDHBasicAgreement(),
                new KDF2BytesGenerator(new SHA1Digest()),
                new HMac(new SHA1Digest()),
                new PaddedBufferedBlockCipher(
                        new CBCBlockCipher(new AESEngine())
                )
        );

        // The 16 is the IV length in bytes, equal to the AES block size.
        cipher = new IESCipher(engineParams, 16);
    }
}
