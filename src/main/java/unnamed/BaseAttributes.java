package unnamed;

import java.io.Serializable;
import java.util.Date;

/**
 * The result of a completed operation as the caller receives it.
 */
public abstract class BaseAttributes implements Serializable {
    public enum Kind {
        STANDARD,
        SPECIAL
    }

    public Date timestamp;
    public Kind kind;
    /** The context title, content and MIME type. */
    public String attempts;
    public byte[] remaining;
    public String limit;
}
