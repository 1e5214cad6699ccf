package unnamed;

/**
 * A stored value.
 */
public final class PreferenceEntry {
    public byte[] value;

    public PreferenceEntry(byte[] value) {
        this.value = value;
    }
}
