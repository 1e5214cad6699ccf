/*
 * Blocking read helpers over InputStream. readFullyRange loops until the requested count is read
 * or the stream ends. readAll copies the stream up to its end into a byte array through a buffer
 * of BUFFER_SIZE bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils
{
    private static int BUFFER_SIZE;
    
    public static int readFully(final InputStream inputStream, final byte[] array) throws IOException {
        return readFullyRange(inputStream, array, 0, array.length);
    }
    
    public static int readFullyRange(final InputStream is, final byte[] buffer, final int dstOffset, final int byteCount) throws IOException {
        int bytes;
        int read;
        // read may return fewer bytes than asked for, so the loop keeps filling from the next
        // offset; at end of stream it stops with the short count, e.g. asking 10 bytes from a
        // stream holding 6 returns 6.
        for (bytes = 0; bytes < byteCount && (read = is.read(buffer, dstOffset + bytes, byteCount - bytes)) >= 0; bytes += read) {}
        return bytes;
    }
    
    private static void copyStream(final InputStream in, final ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        int byteCount = 0;
        final byte[] buffer = new byte[StreamUtils.BUFFER_SIZE];
        // A read of 0 bytes writes nothing and the loop continues; only -1 ends it.
        while ((byteCount = in.read(buffer, 0, buffer.length)) >= 0) {
            byteArrayOutputStream.write(buffer, 0, byteCount);
        }
    }
    
    public static byte[] readAll(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        copyStream(inputStream, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
    
    static {
        StreamUtils.BUFFER_SIZE = 4096;
    }
}
