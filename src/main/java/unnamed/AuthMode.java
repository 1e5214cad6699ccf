package unnamed;

/**
 * The purpose of a session; sent to the server as its ordinal (unless hidden).
 */
public enum AuthMode {
    ACTIVATION(false),
    AUTHENTICATION(false),
    UPDATE(false),
    // the operation (IDENTIFY_AND_REGISTER / IDENTIFY_DEACTIVATE) already names the purpose
    EXTENDED_AUTHENTICATION(true),
    ALTERNATE_AUTHENTICATION(true);

    public final boolean hidden;

    AuthMode(boolean hidden) {
        this.hidden = hidden;
    }

    public static AuthMode fromValue(int value) {
        AuthMode[] modes = values();
        if (value < 0 || value >= modes.length) {
            throw new IllegalArgumentException(String.valueOf(value));
        }
        return modes[value];
    }
}
