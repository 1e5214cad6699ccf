/*
 * Event describing the outcome of a session step: the storage properties, key bundle, optional
 * challenge and server messages it produced, plus the object that produced it. Equality compares
 * state, keyInfo and options, but not owner or messages.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

/**
 * A session result represents the result of a session operation
 *
 */
public class SessionResult implements Event {
    private final boolean flag = false;
    private Object owner;

    public final StorageProperties state;
    public final KeyBundle keyInfo;
    public final List<String> messages;

    private final Challenge options;

    public SessionResult(Object o, StorageProperties storageState, KeyBundle d, Challenge challenge, List<String> messagesList) {
        owner = o;
        state = storageState;
        keyInfo = d;
        options = challenge;
        messages = messagesList;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o == null) {
                return false;
            } else if (getClass() != o.getClass()) {
                return false;
            }
            SessionResult other = (SessionResult) o;
            return Objects.equals(state, other.state) && Objects.equals(keyInfo, other.keyInfo)
                    && Objects.equals(options, other.options);
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;

        // keyInfo and options add to the hash only when state is non-null, so any null-state
        // result hashes to 31; equal objects still hash equally because equals requires matching
        // state.
        if (state != null) {
            hash += state.hashCode();
            hash += (keyInfo == null) ? 0 : keyInfo.hashCode();
            hash += (options == null) ? 0 : options.hashCode();
        }

        return hash + 31;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
