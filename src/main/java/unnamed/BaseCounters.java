package unnamed;

/**
 * The outcome of a server operation.
 */
public class BaseCounters {
    /** 0 success, 1 error, 4 wrong response (the session stays open for a retry). */
    public int status;
    public Throwable error;
    /** The time of the last attempt. */
    public String sentAt;
    /** The context title, content and MIME type the server may return. */
    public String attempts;
    public byte[] remaining;
    public String limit;
}
