package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The authentication methods, in the order of the controller's handler list. {@link #toString()} is the
 * name used on the wire and in storage.
 */
public enum TokenItem {
    ACCOUNT_PRIMARY("DEVICE"),
    STANDARD("PIN"),
    CONTEXT("FINGERPRINT"),
    RESERVED_FIRST("RESERVED1"),
    RESERVED_SECOND("RESERVED2"),
    RESERVED_THIRD("RESERVED3"),
    RESERVED_FOURTH("RESERVED4"),
    RESERVED_FIFTH("RESERVED5"),
    ACCOUNT_SECONDARY("DEVICE_SECONDARY");

    public static final TokenItem TEXT = STANDARD;
    public static final TokenItem CANCELLABLE = CONTEXT;
    public static final TokenItem DEFAULT = ACCOUNT_PRIMARY;
    public static final TokenItem PRIMARY = ACCOUNT_PRIMARY;
    public static final TokenItem SECONDARY = CONTEXT;

    private final String wireName;

    TokenItem(String wireName) {
        this.wireName = wireName;
    }

    @Override
    public String toString() {
        return wireName;
    }

    public static TokenItem fromName(String name) {
        for (TokenItem item : values()) {
            if (item.wireName.equals(name)) {
                return item;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The methods of the given names, skipping unknown names. */
    public static List<TokenItem> fromStrings(List<String> names) {
        List<TokenItem> items = new ArrayList<TokenItem>();
        for (String name : names) {
            try {
                items.add(fromName(name));
            } catch (IllegalArgumentException e) {
                // not a method this client knows
            }
        }
        return items;
    }
}
