package unnamed;

public final class DeactivationResult extends CryptoException {
}
