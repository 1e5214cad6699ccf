package unnamed;

/**
 * What a session reports besides the configuration: the data to sign, the context and the purpose.
 */
public final class KeyBundle {
    public final byte[] salt;
    public final byte[] data;
    public final String name;
    public final String description;
    public final AuthMode mode;

    public KeyBundle(byte[] salt, byte[] data, String name, String description, AuthMode mode) {
        this.salt = salt;
        this.data = data;
        this.name = name;
        this.description = description;
        this.mode = mode;
    }
}
