package unnamed;

import android.content.Context;

/**
 * The context the network state is read from.
 */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    /** The name of the connectivity service. */
    public static String decodeLabel() {
        return Context.CONNECTIVITY_SERVICE;
    }
}
