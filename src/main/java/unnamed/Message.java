/*
 * Serializable message holding a session info, a list of TokenItem types, a label, a CodeFormat
 * and a Payload. equals and hashCode both cover exactly these five fields and handle nulls, so
 * equal messages hash alike. toString places the nested format and payload strings between label
 * strings from NativeBridge. Subclasses inherit equals and hashCode unless they override them.
 */
package unnamed;

import app.crash.NativeBridge;

import java.io.Serializable;
import java.util.List;

public class Message implements Serializable {
    private static final byte[] table = new byte[]{64, 125, -93, 62};
    private static int seed = 39;
    public SessionType info;

    public List<TokenItem> types;

    public String label;

    public CodeFormat format;

    public Payload payload;

    /**
     * table is non-null, so the byte is 93 - index * 2. Index 1 gives toString's opening character
     * and index 0 its closing one.
     */
    private static String decodeString(int index) {
        byte[] bytes = new byte[]{(byte)(table == null ? 4 : 93 - index * 2)};
        return new String(bytes, 0);
    }

    @Deprecated
    public final boolean hasDefaultType() {
        return this.types != null && this.types.contains(TokenItem.DEFAULT);
    }

    @Override
    public boolean equals(Object pOther) {
        boolean result = true;

        if (this != pOther) {
            if (pOther == null) {
                result = false;

            } else {
                if (!(pOther instanceof Message)) {
                    result = false;
                } else {
                    final Message other = (Message) pOther;

                    // Matches the null handling used for the fields below: both null passes,
                    // exactly one null fails, and otherwise format.equals decides.
                    if (format != null || other.format == null) {
                        if (format != null && !format.equals(other.format)) {
                            result = false;
                        }
                    } else {
                        result = false;
                    }

                    if (payload == null && other.payload != null) {
                        result = false;
                    } else if (payload != null && !payload.equals(other.payload)) {
                        result = false;
                    }

                    if (info == null && other.info != null) {
                        result = false;
                    } else if (info != null && !info.equals(other.info)) {
                        result = false;
                    }

                    if (types == null && other.types != null) {
                        result = false;
                    } else if (types != null && !types.equals(other.types)) {
                        result = false;
                    }

                    if (label == null && other.label != null) {
                        result = false;
                    } else if (label != null && !label.equals(other.label)) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Starts at 31 and multiplies by each non-null field's hash, skipping nulls. Example: with
        // only label set and hashing to 5, the result is 31 * 5 = 155. Overflow wraps as in
        // ordinary int arithmetic.
        int result = 31;

        if (format != null) {
            result = result * format.hashCode();
        }
        if (payload != null) {
            result = result * payload.hashCode();
        }
        if (info != null) {
            result = result * info.hashCode();
        }
        if (types != null) {
            result = result * types.hashCode();
        }
        if (label != null) {
            result = result * label.hashCode();
        }

    return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getName());
        builder.append(decodeString(1).intern());
        builder.append(NativeBridge.lookupString(1479)).append(this.types);
        builder.append(NativeBridge.lookupString(1480)).append(this.hasDefaultType());
        builder.append(NativeBridge.lookupString(1481)).append(this.format);
        builder.append(NativeBridge.lookupString(1482)).append(this.payload);
        builder.append(NativeBridge.lookupString(1483)).append(this.info);
        builder.append(NativeBridge.lookupString(1484)).append(this.label);
        builder.append(decodeString(0).intern());
        return builder.toString();
    }
}
