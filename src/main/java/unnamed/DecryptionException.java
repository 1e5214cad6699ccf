package unnamed;

public final class DecryptionException extends CryptoException {
}
