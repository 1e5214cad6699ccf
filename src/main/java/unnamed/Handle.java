package unnamed;

/**
 * The local keys of a method, released when the method (or the registration) is deactivated.
 */
public interface Handle {
    void release() throws Exception;
}
