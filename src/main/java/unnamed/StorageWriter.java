package unnamed;

/**
 * The activation channel: registers the device and stores what later sessions need.
 */
public interface StorageWriter {
    void clear();

    void putInt(int signingKeySize);

    void putEntry(SessionRequest entry);

    void putBoolean(boolean signingEnabled);

    void putBytes(byte[] secret);

    void removeEntry(SessionRequest entry);
}
