package unnamed;

public final class EncryptionException2 extends CryptoException {
}
