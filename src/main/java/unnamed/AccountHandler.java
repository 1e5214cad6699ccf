package unnamed;

/**
 * A device method: no user secret (the primary device key) or the fixed flag {1} (the secondary one).
 * Releasing the primary device key removes the account's registration from the device.
 */
public final class AccountHandler extends MethodHandler implements Handle {
    private final StorageOwner owner;
    private final SecretSender settings;
    private final RequestManager manager;

    public AccountHandler(TokenItem type, StorageOwner owner, SecretSender settings, RequestManager manager) {
        super(type);
        this.owner = owner;
        this.settings = settings;
        this.manager = manager;
    }

    private byte[] secret() {
        return type == TokenItem.ACCOUNT_SECONDARY ? new byte[] {1} : null;
    }

    @Override
    public boolean isAvailable() {
        return TokenListStore.containsToken(type.toString(), owner);
    }

    @Override
    public void processActivation(BaseRequest request, ResultCallback<ExtendedAttributes> callback) {
        settings.sendWithTags(secret(), type.toString(), callback);
    }

    @Override
    public void processAuthentication(BaseRequest request, ResultCallback<ListAttributes> callback) {
        settings.sendDataPair(secret(), type.toString(), callback);
    }

    @Override
    public void processChange(BaseRequest current, BaseRequest next, ResultCallback<ListAttributes> callback) {
        settings.sendPair(pinSecret(current), secret(), type.toString(), callback);
    }

    @Override
    public void processUpdate(BaseRequest request, ResultCallback<MapAttributes> callback) {
        settings.sendTagged(secret(), type.toString(), callback);
    }

    @Override
    public void release() throws Exception {
        if (type == TokenItem.ACCOUNT_PRIMARY) {
            SessionRequest entry = new SessionRequest();
            entry.ownerId = owner.ownerId;
            manager.activationChannel.removeEntry(entry);
            TokenListStore.getInstance().apply(owner);
        } else {
            removeFromTokenList(owner, type);
        }
    }
}
