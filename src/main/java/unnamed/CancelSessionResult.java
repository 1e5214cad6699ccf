package unnamed;

public final class CancelSessionResult extends CryptoException {
}
