package unnamed;

/**
 * Holds the server URL the controller and the trust manager use.
 */
public final class ServerUrlProvider {
    public CharSequence value;
    public ValueTransformer transformer = new ValueTransformer();

    public boolean hasUrl() {
        return value != null && value.length() > 0;
    }

    public CharSequence getServerUrl() {
        return value;
    }
}
