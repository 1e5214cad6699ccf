package unnamed.e2e;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test fixture: starts the stand-in authentication server (stubs/server, standin.AuthServer) as its own
 * process on a free loopback port, reads the port, its EC public key (Base64 SPKI) and its certificate pin,
 * asks it what it last received, and stops it. Its log goes to standin-server.log next to the key store.
 */
public final class StandInServer implements AutoCloseable {
    public final int port;
    public final String publicKey;
    /** "sha256/<Base64>" pin of the server's TLS certificate key, for setTrustedKeys. */
    public final String certificatePin;
    private final Process process;
    private final BufferedReader out;
    private final Writer in;

    private StandInServer(Process process) throws IOException {
        this.process = process;
        out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        port = Integer.parseInt(value("PORT="));
        publicKey = value("KEY=");
        certificatePin = value("PIN=");
    }

    /** Starts the server accepting the given activation codes; options are its key=value settings (e.g. "attempts=3"). */
    public static StandInServer start(String codes, String... options) throws IOException {
        String keystore = System.getProperty("server.keystore");
        List<String> cmd = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("server.classpath"), "standin.AuthServer", "keystore=" + keystore, "codes=" + codes));
        cmd.addAll(Arrays.asList(options));
        ProcessBuilder pb = new ProcessBuilder(cmd)
                .redirectError(ProcessBuilder.Redirect.appendTo(new File(new File(keystore).getParentFile(), "standin-server.log")));
        Process p = pb.start();
        try {
            return new StandInServer(p);
        } catch (IOException | RuntimeException e) {
            p.destroy();
            throw e;
        }
    }

    private String value(String prefix) throws IOException {
        String line = out.readLine();
        if (line == null || !line.startsWith(prefix)) {
            throw new IOException("stand-in server did not start (see standin-server.log): " + line);
        }
        return line.substring(prefix.length());
    }

    /** The server URL for the controller's setInput. */
    public String url() {
        return "https://127.0.0.1:" + port + "/";
    }

    /** The params of the last request of that operation, as JSON {"name":["value",..],..} ("{}" if none). */
    public synchronized String last(String operation) throws IOException {
        in.write("last " + operation + "\n");
        in.flush();
        return out.readLine();
    }

    @Override
    public void close() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
