package unnamed;

/**
 * What the method handlers call on the controller once they have the secret of a method.
 */
public interface SecretSender {
    CodeFormat getCodeFormat();

    void sendTagged(byte[] secret, String method, ResultCallback<MapAttributes> callback);

    void sendDataPair(byte[] secret, String method, ResultCallback<ListAttributes> callback);

    void sendPair(byte[] currentSecret, byte[] newSecret, String newMethod, ResultCallback<ListAttributes> callback);

    void sendWithTags(byte[] secret, String method, ResultCallback<ExtendedAttributes> callback);
}
