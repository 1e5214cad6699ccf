package unnamed;

import app.crash.NativeBridge;

import java.io.Serializable;

public final class CodeFormat implements Serializable {
    private static final byte[] key = new byte[]{13, -14, 21, 117};
    private static int offset = 108;
    public CodeCharset charset;

    public int minLength;

    public int maxLength;

    /**
     * Compares the given object to this instance, based on the java object content.
     *
     * @param pObject The other object to compare with.
     * @return true if they are equals, false otherwise.
     */
    @Override
    public final boolean equals(Object pObject) {
        boolean result = true;

        if (this != pObject) {
            if (pObject == null) {
                result = false;

            } else if (!(pObject instanceof CodeFormat)) {
                result = false;

            } else {
                final CodeFormat other = (CodeFormat) pObject;

                if (charset == null && other.charset != null) {
                    result = false;
                } else if (charset != null && !charset.equals(other.charset)) {
                    result = false;
                }

                if (minLength != other.minLength) {
                    result = false;
                }

                if (maxLength != other.maxLength) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int result = 31;

        if (minLength != 0) {
            result = result * minLength;
        }
        if (maxLength != 0) {
            result = result * maxLength;
        }
        if (charset != null) {
            result = result * charset.hashCode();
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
        return this.getClass().getName() + NativeBridge.lookupString(1732) + charset + NativeBridge.lookupString(1733) + minLength + NativeBridge.lookupString(1734) + maxLength + new String(new byte[]{93}, 0).intern();
    }
}
