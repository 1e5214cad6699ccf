package unnamed;

import app.crash.NativeBridge;

import java.io.Serializable;
import java.util.List;

public final class TypedMessage extends BaseMessage implements Serializable {
    private static final byte[] key2 = new byte[]{118, 56, -100, 24};
    private static int seed2 = 21;
    public List<TokenItem> types2;

    private static String decodeString(int index) {
        index = 93 - index * 2;
        byte[] bytes = new byte[]{(byte)(key2 == null ? index + 3 : index)};
        return new String(bytes, 0);
    }



    @Override
    protected final CharSequence describe() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.describe());
        builder.append(NativeBridge.lookupString(2033)).append(this.types2);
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

            if (types2 == null && other.types2 != null) {
                result = false;
            } else if (types2 != null && !types2.equals(other.types2)) {
                result = false;
            } else {
                return super.equals(other);
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();

        if (types2 != null) {
            result = result * types2.hashCode();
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
        builder.append(decodeString(1).intern());
        builder.append(this.describe());
        builder.append(decodeString(0).intern());
        return builder.toString();
    }
}
