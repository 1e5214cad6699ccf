package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.bouncycastle.jce.spec.IESParameterSpec;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The request manager: sends the controller's session requests on the activation or the authentication
 * channel. Also holds the static helpers of the transport.
 */
public final class RequestManager {
    public AuthenticationService client;
    public PairedSecureSession authChannel;
    public KeyExchangeSession activationChannel;
    EventDispatcher dispatcher;

    /** Starts the session the request asks for; a failure to start is dispatched as an ErrorEvent. */
    public void submit(SessionRequest entry) {
        try {
            if (AuthMode.ACTIVATION.equals(entry.authMode)) {
                activationChannel.putEntry(entry);
            } else {
                authChannel.startSession(entry);
            }
        } catch (RuntimeException e) {
            ErrorEvent event = new ErrorEvent();
            event.error = e;
            dispatcher.dispatch(event);
        }
    }

    /** Adds a value under a key; a key may hold several values. */
    public static void addValue(Map<String, List<String>> map, String key, String value) {
        List<String> values = map.get(key);
        if (values == null) {
            values = new ArrayList<String>();
            map.put(key, values);
        }
        values.add(value);
    }

    /** The map as application/x-www-form-urlencoded text; null values are skipped. */
    public static String encode(Map<String, List<String>> map) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                for (String value : entry.getValue()) {
                    if (value == null) {
                        continue;
                    }
                    if (builder.length() > 0) {
                        builder.append('&');
                    }
                    builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    /** Reads the stream as UTF-8 text; a null stream reads as empty. */
    public static StringBuilder readFully(InputStream in) throws IOException {
        StringBuilder builder = new StringBuilder();
        return in == null ? builder : builder.append(new String(StreamUtils.readAll(in), "UTF-8"));
    }

    /** Four bytes, big-endian. */
    public static Integer bytesToInteger(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getInt();
    }

    public static String join(String separator, List<String> items) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items.get(i));
        }
        return builder.toString();
    }

    /** True if the app is debuggable. */
    public static boolean checkContext(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static byte[] slice(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }

    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (LinkageError e) {
            return false;
        }
    }

    public static IESParameterSpec createParameterSpec(byte[] derivation, byte[] nonce) {
        return new IESParameterSpec(derivation, null, 128, 128, nonce);
    }
}
