/*
 * Renders the class name, the format's minimum length and its charset with NativeBridge labels,
 * followed by a closing character. format must be non-null.
 */
package unnamed;

import app.crash.NativeBridge;

public final class ExtendedMessage extends Message {
    private static final byte[] table = new byte[]{76, 105, 82, 12};
    private static int seed = 15;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getName());
        builder.append(NativeBridge.lookupString(1779));
        builder.append(this.format.minLength);
        builder.append(NativeBridge.lookupString(1780));
        builder.append(this.format.charset);
        // table is never null, so this byte is always 93.
        builder.append(new String(new byte[]{(byte) (table == null ? -89 : 93)}, 0).intern());
        return builder.toString();
    }
}
