package unnamed;

/**
 * The kind of session a message belongs to.
 */
public enum SessionType {
    ACTIVATION,
    AUTHENTICATION,
    UPDATE,
    EXTENDED_AUTHENTICATION,
    ALTERNATE_AUTHENTICATION
}
