package unnamed;

/**
 * The PIN: its secret is the PIN itself, checked against the PIN policy.
 */
public final class StandardHandler extends MethodHandler {
    private final SecretSender settings;

    public StandardHandler(StorageOwner owner, SecretSender settings, RequestManager manager) {
        super(TokenItem.STANDARD);
        this.settings = settings;
    }

    /** The PIN's secret, once it has the length the policy allows. */
    private byte[] checkedSecret(BaseRequest request) throws InputException {
        CharSequence pin = ((TextRequest) request).text;
        CodeFormat policy = settings.getCodeFormat();
        int length = pin == null ? 0 : pin.length();
        if (pin == null || length < policy.minLength || length > policy.maxLength) {
            throw new InputException("The PIN must have between " + policy.minLength + " and " + policy.maxLength
                    + " characters, it has " + length, AuthErrorCode.INVALID_LENGTH);
        }
        return pinSecret(request);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void processActivation(BaseRequest request, ResultCallback<ExtendedAttributes> callback) throws InputException {
        settings.sendWithTags(checkedSecret(request), type.toString(), callback);
    }

    @Override
    public void processAuthentication(BaseRequest request, ResultCallback<ListAttributes> callback) throws InputException {
        settings.sendDataPair(checkedSecret(request), type.toString(), callback);
    }

    @Override
    public void processChange(BaseRequest current, BaseRequest next, ResultCallback<ListAttributes> callback)
            throws InputException {
        settings.sendPair(pinSecret(current), checkedSecret(next), type.toString(), callback);
    }

    @Override
    public void processUpdate(BaseRequest request, ResultCallback<MapAttributes> callback) throws InputException {
        settings.sendTagged(checkedSecret(request), type.toString(), callback);
    }
}
