/*
 * Serializable container of a name, a description, byte data and a timestamp. equals and hashCode
 * use only data, name and timestamp, so two payloads that differ only in description are equal.
 * toString lists just the fields that are set, separated by NativeBridge strings.
 */
package unnamed;

import app.crash.NativeBridge;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public final class Payload implements Serializable {

    public CharSequence name;

    public CharSequence description;

    public byte[] data;

    private long timestamp;

    private boolean hasDescription() {
        return description != null;
    }

    /**
     * @return true if the timestamp is not zero, false otherwise
     */
    private boolean hasTimestamp() {
        return timestamp != 0L;
    }

    private boolean hasData() {
        return data != null;
    }

    @Override
    public final boolean equals(Object pOther) {
        boolean result = true;

        if (this != pOther) {
            if (pOther == null) {
                result = false;

            } else if (!(pOther instanceof Payload)) {
                result = false;

            } else {
                final Payload other = (Payload) pOther;

                // data can be null
                if (data != null || other.data == null) {
                    // Data is compared by content with Arrays.equals, so distinct arrays holding
                    // the same bytes are equal. Null matches only null.
                    if (data != null && !Arrays.equals(data, other.data)) {
                        result = false;
                    }
                } else {
                    result = false;
                }
                // name can be null too
                if (name != null || other.name == null) {
                    // name is a CharSequence, so equality follows its runtime type: a String is
                    // not equal to a StringBuilder holding the same characters.
                    if (name != null && !name.equals(other.name)) {
                        result = false;
                    }
                } else {
                    result = false;
                }
                if (timestamp != other.timestamp) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        long result = 31L;

        // Null data or a null name counts as 1 in the product, which is computed as a long and
        // then truncated to int. Example: null data, name hash 2 and timestamp 3 give 31 * 1 * 2 *
        // 3 = 186. A zero timestamp makes the hash 0.
        result = (result * (data == null ? 1 : Arrays.hashCode(data)));
        result = (result * (name == null ? 1 : name.hashCode()));
        return (int) (result * timestamp);
    }

    @Override
    public final String toString() {
        final StringBuffer s = new StringBuffer(getClass().getName());
        s.append('[');
        // Each separator is added only when a later field will be printed, so the text never ends
        // with a separator before the closing bracket.
        if ((name != null)) {
            {
                s.append(NativeBridge.lookupString(1493)).append(this.name);
                if ((hasDescription()) || (hasTimestamp()) || (hasData())) {
                    s.append(NativeBridge.lookupString(1494));
                }
            }
        }
        if (hasDescription()) {
            {
                s.append(NativeBridge.lookupString(1495)).append(this.description);
                if ((hasTimestamp()) || (hasData())) {
                    s.append(NativeBridge.lookupString(1496));
                }
            }
        }
        if (hasTimestamp()) {
            {
                s.append(NativeBridge.lookupString(1497)).append(this.timestamp);
                if ((hasData())) {
                    s.append(NativeBridge.lookupString(1498));
                }
            }
        }
        if ((hasData())) {
            String convert;
            try {
                s.append(NativeBridge.lookupString(1499));
                // The bytes are decoded with the charset whose name NativeBridge returns. An
                // unknown name falls back to the array's default toString, which shows its type
                // and identity hash rather than its content.
                convert = new String(this.data, NativeBridge.lookupString(1500));
                s.append(convert);

            } catch (UnsupportedEncodingException exception) {
                convert = this.data.toString();
                s.append(convert);
            }
        }
        return s.append(']').toString();
    }

}
