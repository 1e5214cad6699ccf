package unnamed;

import no.encap.bouncycastle.jcajce.provider.asymmetric.ec.IESCipher;

public final class IesCipherHolder {

    private static final IesCipherHolder INSTANCE = new IesCipherHolder();

    public static IesCipherHolder getInstance() {
        return INSTANCE;
    }

    final IesParameters engineParams;
    final IESCipher cipher;

    public IesCipherHolder() {
        engineParams = new IesParameters(
                new DigestAlgorithm(),
                new KeyAgreement(new EngineBase()),
                new MacSpec(new EngineBase()),
                new IesBlockCipher(
                        new PublicKeyEncoder(new KeyEncoding())
                )
        );

        cipher = new IESCipher(engineParams, 16);
    }
}
