package unnamed;

/**
 * A method this client does not implement.
 */
public final class InactiveHandler extends MethodHandler {
    public InactiveHandler(TokenItem type) {
        super(type);
    }

    private InputException notAllowed() {
        return new InputException("Authentication method not supported: " + type, AuthErrorCode.METHOD_NOT_ALLOWED);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void processActivation(BaseRequest request, ResultCallback<ExtendedAttributes> callback) throws InputException {
        throw notAllowed();
    }

    @Override
    public void processAuthentication(BaseRequest request, ResultCallback<ListAttributes> callback) throws InputException {
        throw notAllowed();
    }

    @Override
    public void processChange(BaseRequest current, BaseRequest next, ResultCallback<ListAttributes> callback)
            throws InputException {
        throw notAllowed();
    }

    @Override
    public void processUpdate(BaseRequest request, ResultCallback<MapAttributes> callback) throws InputException {
        throw notAllowed();
    }
}
