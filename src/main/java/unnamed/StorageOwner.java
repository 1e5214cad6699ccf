package unnamed;

/**
 * The account whose data the stores keep.
 */
public final class StorageOwner {
    public CharSequence ownerId;

    public StorageOwner() {
    }

    public StorageOwner(CharSequence ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String toString() {
        return String.valueOf(ownerId);
    }
}
