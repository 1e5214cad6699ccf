/*
 * Contract for a coder that decodes a string into an output stream and encodes bytes into one,
 * each returning an int count.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface Base64Coder
{
    int decode(final String input, final ByteArrayOutputStream output) throws IOException;
    
    int encode(final byte[] input, final int length, final ByteArrayOutputStream output) throws IOException;
}
