/*
 * BaseMessage variant that adds a list of activatable TokenItem types. It appends that list to the
 * describe() text and includes it in equality and hashing on top of Message's fields.
 */
package unnamed;

import app.crash.NativeBridge;

import java.io.Serializable;
import java.util.List;

public final class TypedMessage extends BaseMessage implements Serializable {
    private static final byte[] key2 = new byte[]{118, 56, -100, 24};
    private static int seed2 = 21;
    public List<TokenItem> activatableTypes;

    /**
     * key2 is non-null, so the byte is 93 - index * 2. toString uses index 1 to open and index 0
     * to close.
     */
    private static String decodeString(int index) {
        index = 93 - index * 2;
        byte[] bytes = new byte[]{(byte)(key2 == null ? index + 3 : index)};
        return new String(bytes, 0);
    }



    @Override
    protected final CharSequence describe() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.describe());
        builder.append(NativeBridge.lookupString(2033)).append(this.activatableTypes);
        return builder;
    }

    @Override
    public final boolean equals(Object pOther) {
        boolean result = true;

        if (this == pOther) {
            result = true;
        } else if (pOther == null) {
            result = false;

        } else if (!(pOther instanceof TypedMessage)) {
            result = false;

        } else {
            final TypedMessage other = (TypedMessage) pOther;

            // Returns false as soon as the lists differ, handling nulls. Only when the lists match
            // does Message's field comparison decide.
            if (activatableTypes == null && other.activatableTypes != null) {
                result = false;
            } else if (activatableTypes != null && !activatableTypes.equals(other.activatableTypes)) {
                result = false;
            } else {
                return super.equals(other);
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        // Multiplies the inherited hash by the list's hash, or by the inherited hash again when
        // the list is null. Example: an inherited hash of 155 and no list give 155 * 155 = 24025.
        int result = super.hashCode();

        if (activatableTypes != null) {
            result = result * activatableTypes.hashCode();
        } else {
            result = result * super.hashCode();
        }

        return result;
    }

    /**
     * This method generates a {@link String} for this instance.
     *
     * @return a String representing this instance.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getName());
        // Uses the same framing as BaseMessage, but with this class's own decodeString around the
        // extended describe() output.
        builder.append(decodeString(1).intern());
        builder.append(this.describe());
        builder.append(decodeString(0).intern());
        return builder.toString();
    }
}
