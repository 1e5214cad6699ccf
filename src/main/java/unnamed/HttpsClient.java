/*
 * Sends a request body as an HTTPS POST to one fixed URL and returns the response body as text.
 * The constructor joins the base path and the method segment with a single slash. It installs the
 * socket factory both as the default for every later HttpsURLConnection and on each HTTPS
 * connection that post opens. post writes the body, then reads the status: 200 returns the body,
 * 500–599 becomes a RequestException with code 7, and any other status becomes an IOException
 * carrying the error body.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends POST requests over HTTPS.
 */
public final class HttpsClient implements HttpClient {
    private String url;
    private final SSLSocketFactory socketFactory;
    /**
     * Milliseconds for both connect and read; the default 0 means no timeout to HttpURLConnection.
     */
    private int timeout;

    public HttpsClient(String path, String method, SSLSocketFactory sslSocketFactory) {
        socketFactory = sslSocketFactory;

        StringBuilder urlBuilder = new StringBuilder(path);
        if (!path.endsWith("/")) {
            urlBuilder.append('/');
        }

        url = urlBuilder.append(method).toString();
        // This sets the default for every HttpsURLConnection opened afterwards, not only this
        // client's.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
    }

    /**
     * Produces 33−21·v2 bytes as a running sum from 97−30·key; the index is advanced before each
     * read, so table bytes are added from index len+5 onward.
     */
    private static String decodeString(int key, int len, int v2) {
        int length = 33 - v2 * 21;
        int index = len + 4;
        int value = 97 - key * 30;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int pos = -1;
        if (data == null) {
            value += last;
        }

        while (true) {
            pos++;
            bytes[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(bytes, 0);
            }
            value += data[index];
        }
    }

    /**
     * Makes a POST request.
     *
     * @param requestBody request body
     * @return response string
     * @throws IOException request error
     */
    @Override
    public final StringBuilder post(final byte[] requestBody) throws IOException, RequestException {
        HttpURLConnection connection = (HttpURLConnection) (new URL(this.url)).openConnection();

        // The socket factory is set only when the URL yields an HTTPS connection.
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) connection;
            httpsUrlConnection.setSSLSocketFactory(socketFactory);
        }

        // Output must be enabled before getOutputStream, which then switches the default GET to
        // POST.
        connection.setDoOutput(true);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);

        byte seed = data[34];

        // Adds one request header whose name and value are both decoded from the table and
        // interned.
        connection.setRequestProperty(decodeString(seed, seed | 0x1e, seed).intern(), decodeString(data[5],
                data[13], data[5]).intern());

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            outputStream = new BufferedOutputStream(connection.getOutputStream());
            outputStream.write(requestBody);
            outputStream.flush();
            // Closing ends the body before getResponseCode sends the request and waits for the
            // status; any error from the second close in the finally block is swallowed.
            outputStream.close();
            int responseCode = connection.getResponseCode();
            StringBuilder result;
            if (responseCode == 200) {
                inputStream = connection.getInputStream();
                // Returning from inside try still runs the outer finally, which closes this input
                // stream.
                return RequestManager.readFully(inputStream);
            } else {
                InputStream errorStream = null;
                try {
                    errorStream = connection.getErrorStream();
                    result = RequestManager.readFully(errorStream);
                    // Server errors map to code 7 so callers can tell them from other failures,
                    // e.g. 503 gives RequestException(7) while 404 gives IOException.
                    if (responseCode >= 500 && responseCode <= 599) {
                        throw new RequestException(7, result.toString());
                    } else {
                        throw new IOException(result.toString());
                    }
                } finally {
                    // Errors from closing are swallowed so they cannot replace the exception
                    // thrown above.
                    if (errorStream != null) {
                        try {
                            errorStream.close();
                        } catch (IOException ignored) {
                            // ignored
                        }
                    }
                }
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                    // ignored
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    // ignored
                }
            }
        }
    }

    /**
     * Updates http timeout value.
     *
     * @param timeout value in ms
     */
    @Override
    public final void setTimeout(int timeout) {
        // Takes effect on the next post, since each call reads it when it opens its connection.
        this.timeout = timeout;
    }

    private static final byte[] data = new byte[] {16, -10, 36, 98, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1, -63, 73, -75, 74, 0, 0, -74, 57, 9, 3, -5, -64, 72, -3, -6, -7, 9, -11, 12, -11, 1, -1, 44, -1, 6, -15, 9, 6, -71, 39, 37, -9, -11};
}
