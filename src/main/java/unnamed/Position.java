package unnamed;

import app.crash.NativeBridge;

import java.io.Serializable;

public final class Position implements Serializable {
    private static final byte[] key = new byte[]{13, -14, 21, 117};
    private static int offset = 108;
    public AnchorType anchor;

    public int line;

    public int column;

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

            } else if (!(pObject instanceof Position)) {
                result = false;

            } else {
                final Position other = (Position) pObject;

                if (anchor == null && other.anchor != null) {
                    result = false;
                } else if (anchor != null && !anchor.equals(other.anchor)) {
                    result = false;
                }

                if (line != other.line) {
                    result = false;
                }

                if (column != other.column) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int result = 31;

        if (line != 0) {
            result = result * line;
        }
        if (column != 0) {
            result = result * column;
        }
        if (anchor != null) {
            result = result * anchor.hashCode();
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
        return this.getClass().getName() + NativeBridge.lookupString(1732) + anchor + NativeBridge.lookupString(1733) + line + NativeBridge.lookupString(1734) + column + new String(new byte[]{93}, 0).intern();
    }
}
