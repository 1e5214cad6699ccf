/*
 * Stand-in for the maker's authentication server (the "platform-smartdevice/client" service the SDK's
 * ApiClient talks to). It cannot be had, so this small program speaks the same protocol for tests:
 * HTTPS on 127.0.0.1, a form-encoded POST carrying the EMK/EMD/PKH/MPV/MAC envelope (ECIES with its own
 * EC P-256 key, AES-CBC, HMAC-SHA256), replies "EMD=..&MAC=.." whose plaintext is a 4-character prefix and
 * the JSON {"code":0,"result":..} or {"code":-1,"userDescription":..,"technicalDescription":..,"result":..}.
 * It keeps per registration what it handed out and what it was given, and checks every response by
 * recomputing it with the stored key, so a wrong PIN is refused with the remaining attempts.
 *
 * Run: java -cp <test-classes>:<bcprov.jar> standin.AuthServer keystore=<server.p12> codes=<c1,c2,..> [options]
 * Options (key=value): port=0 (free), attempts=3, pinMin=4, pinMax=8, pinType=1 (1 numeric, 2 alpha,
 * 3 alphanumeric), methods=PIN,FINGERPRINT,DEVICE,DEVICE_SECONDARY, signing=true, stdin=watch|ignore.
 * Prints "PORT=<port>", "KEY=<Base64 SPKI of its EC key>" and "PIN=sha256/<Base64 SHA-256 of the TLS
 * certificate's SPKI>" (a pin for setTrustedKeys) on stdout. Commands on stdin: "last <OP>"
 * prints the params of the last request of that operation as one JSON line; EOF or "quit" stops it
 * (unless stdin=ignore). GET /last?op=<OP> returns the same JSON over HTTPS. Log lines go to stderr.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.IESParameterSpec;

public final class AuthServer {
    static final String PATH = "platform-smartdevice/client", PREFIX = ")]}'";
    static final String E_RESPONSE = "server.error.incorrectResponse", E_CODE = "server.error.invalidActivationCode",
            E_LOCKED = "server.error.locked", E_UNKNOWN = "server.error.unknownRegistration",
            E_SESSION = "server.error.noSession", E_METHOD = "server.error.methodNotAllowed",
            E_REQUEST = "server.error.invalidRequest";
    static final List<String> DEVICE_METHODS = Arrays.asList("DEVICE", "DEVICE_SECONDARY");

    final Map<String, String> opt = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    final Map<String, Reg> regs = new HashMap<>();
    final Map<String, Map<String, List<String>>> last = new HashMap<>();
    KeyPair keyPair;
    List<String> codes, methods;
    int attempts;

    /** What the server keeps per registration. */
    static final class Reg {
        String id, activationCode, pushSessionId;
        boolean activated, signaturePending;
        int remaining, purpose, saltId;
        byte[] challenge, deviceHash, saltHash, digestInfo;
        Long lastAuth;
        final Map<String, byte[]> keys = new LinkedHashMap<>();   // K per method
        final TreeMap<Integer, byte[]> salts = new TreeMap<>();   // salt keys by id (current, next)
        PublicKey signingKey;
        String phrase;
    }

    /** An error answer: code -1 with the error key in both descriptions. */
    static final class Fail extends Exception {
        final String code; final Map<String, Object> result;
        Fail(String code, String detail, Map<String, Object> result) { super(detail); this.code = code; this.result = result; }
        Fail(String code, String detail) { this(code, detail, null); }
    }

    public static void main(String[] args) throws Exception {
        new AuthServer().run(args);
    }

    void run(String[] args) throws Exception {
        for (String a : args) {
            int i = a.indexOf('=');
            opt.put(a.substring(a.startsWith("--") ? 2 : 0, i), a.substring(i + 1));
        }
        codes = Arrays.asList(opt("codes", System.getProperty("server.codes", "")).split(","));
        methods = Arrays.asList(opt("methods", "PIN,FINGERPRINT,DEVICE,DEVICE_SECONDARY").split(","));
        attempts = Integer.parseInt(opt("attempts", "3"));
        Security.addProvider(new BouncyCastleProvider());
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
        kpg.initialize(new ECGenParameterSpec("secp256r1"), random);
        keyPair = kpg.generateKeyPair();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pw = "changeit".toCharArray();
        try (FileInputStream in = new FileInputStream(opt("keystore", System.getProperty("server.keystore")))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                Integer.parseInt(opt("port", "0"))), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
        System.out.println("PORT=" + server.getAddress().getPort());
        System.out.println("KEY=" + b64(keyPair.getPublic().getEncoded()));
        String alias = ks.aliases().nextElement();
        System.out.println("PIN=sha256/" + b64(sha256(ks.getCertificate(alias).getPublicKey().getEncoded())));
        System.out.flush();
        if ("ignore".equals(opt("stdin", "watch"))) {
            return;
        }
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = stdin.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.startsWith("last ")) {
                System.out.println(lastJson(line.substring(5).trim()));
                System.out.flush();
            }
        }
        server.stop(0);
        System.exit(0);
    }

    String opt(String key, String dflt) {
        String v = opt.get(key);
        return v == null ? dflt : v;
    }

    synchronized String lastJson(String op) {
        return json(last.containsKey(op) ? last.get(op) : new LinkedHashMap<>());
    }

    void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.endsWith("/last")) {
                String q = ex.getRequestURI().getQuery();
                send(ex, 200, lastJson(q == null ? "" : URLDecoder.decode(q.replaceFirst("^op=", ""), "UTF-8")), "application/json");
            } else if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/" + PATH)) {
                send(ex, 200, envelope(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)),
                        "application/x-www-form-urlencoded");
            } else {
                send(ex, 404, "not found", "text/plain");
            }
        } catch (Exception e) {
            log("envelope refused: " + e);
            try { send(ex, 400, String.valueOf(e.getMessage()), "text/plain"); } catch (Exception ignored) { }
        }
    }

    static void send(HttpExchange ex, int status, String body, String type) throws Exception {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    }

    /** Opens the request envelope, answers the inner form and seals the reply with the same keys. */
    String envelope(String body) throws Exception {
        Map<String, List<String>> outer = form(body);
        byte[] emk = b64(one(outer, "EMK"));
        Cipher ies = Cipher.getInstance("ECIESwithAES-CBC", "BC");
        ies.init(Cipher.DECRYPT_MODE, keyPair.getPrivate(), new IESParameterSpec(null, null, 128, 128, Arrays.copyOf(emk, 16)));
        byte[] keys = ies.doFinal(emk, 16, emk.length - 16);
        if (!Arrays.equals(b64(one(outer, "PKH")), sha256(keyPair.getPublic().getEncoded()))) {
            throw new IllegalArgumentException("PKH does not match the server key");
        }
        byte[] k = Arrays.copyOfRange(keys, 0, 16), iv = Arrays.copyOfRange(keys, 16, 32);
        byte[] inner = aesCbc(Cipher.DECRYPT_MODE, k, iv, b64(one(outer, "EMD")));
        if (!MessageDigest.isEqual(hmac(keys, inner), b64(one(outer, "MAC")))) {
            throw new IllegalArgumentException("HMAC verification failed");
        }
        byte[] plain = (PREFIX + answer(form(new String(inner, StandardCharsets.UTF_8)))).getBytes(StandardCharsets.UTF_8);
        return "EMD=" + URLEncoder.encode(b64(aesCbc(Cipher.ENCRYPT_MODE, k, iv, plain)), "UTF-8")
                + "&MAC=" + URLEncoder.encode(b64(hmac(keys, plain)), "UTF-8");
    }

    synchronized String answer(Map<String, List<String>> p) {
        String op = String.valueOf(one(p, "operation"));
        last.put(op, p);
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            out.put("code", 0);
            out.put("result", operation(op, p));
        } catch (Fail f) {
            out.clear();
            out.put("code", -1);
            out.put("userDescription", f.code);
            out.put("technicalDescription", f.code);
            if (f.result != null) {
                out.put("result", f.result);
            }
            log(op + " refused: " + f.code + " (" + f.getMessage() + ")");
        } catch (Exception e) {
            return answerError(op, e);
        }
        String s = json(out);
        log(op + " " + one(p, "registrationId") + " -> " + s);
        return s;
    }

    String answerError(String op, Exception e) {
        log(op + " failed: " + e);
        return json(obj("code", -1, "userDescription", E_REQUEST, "technicalDescription", E_REQUEST));
    }

    Map<String, Object> operation(String op, Map<String, List<String>> p) throws Exception {
        switch (op) {
            case "LOAD_CONFIG": {
                String c = codes.get(0);
                return obj("activationCodeLength", c.length(), "activationCodeInputType",
                        c.matches("[0-9]+") ? 1 : c.matches("[A-Za-z]+") ? 2 : 3);
            }
            case "REGISTER": return register(p);
            case "ACTIVATE": return activate(p);
            case "IDENTIFY": case "IDENTIFY_AND_REGISTER": case "IDENTIFY_DEACTIVATE": return identify(op, p);
            case "AUTHENTICATE": case "AUTH_AND_ACTIVATE": case "DEACTIVATE": return respond(op, p);
            case "SIGNATURE": return signature(p);
            case "CANCEL_SESSION": {
                Reg r = reg(p, false);
                r.challenge = null;
                r.signaturePending = false;
                return obj();
            }
            default: throw new Fail(E_REQUEST, "unknown operation " + op);
        }
    }

    Map<String, Object> register(Map<String, List<String>> p) throws Fail {
        String code = one(p, "activationCode");
        if (code == null || !codes.contains(code)) {
            throw new Fail(E_CODE, "activation code not accepted: " + code);
        }
        Reg r = new Reg();
        r.id = "reg-" + hex(rnd(8));
        r.activationCode = code;
        r.pushSessionId = one(p, "pushSessionId");
        r.challenge = rnd(16);
        r.salts.put(++r.saltId, rnd(32));
        regs.put(r.id, r);
        Map<String, Object> registration = obj("registrationId", r.id, "pinCodeLength", Integer.parseInt(opt("pinMin", "4")),
                "maxPinCodeLength", Integer.parseInt(opt("pinMax", "8")), "pinCodeType", Integer.parseInt(opt("pinType", "1")),
                "allowedAuthMethods", methods);
        Map<String, Object> res = obj("registration", registration, "b64OtpChallenge", b64(r.challenge),
                "b64ClientSaltNextKey", b64(r.salts.get(r.saltId)), "clientSaltNextKeyId", r.saltId);
        if (Boolean.parseBoolean(opt("signing", "true"))) {
            r.phrase = hex(rnd(12));
            res.put("signingKeyPhrase", r.phrase);
            res.put("plugin", obj("signing", obj("csr", obj("C", "NO", "O", "Stand-in", "CN", r.id, "digest", "SHA-256"))));
        }
        return res;
    }

    Map<String, Object> activate(Map<String, List<String>> p) throws Exception {
        Reg r = reg(p, false);
        if (r.activated || r.challenge == null) {
            throw new Fail(E_SESSION, "registration already activated");
        }
        Map<String, byte[]> keys = new LinkedHashMap<>();
        for (Object o : (List<?>) new Json(one(p, "activatedAuthMethods")).value()) {
            Map<?, ?> m = (Map<?, ?>) o;
            String method = (String) m.get("authMethod");
            byte[] k = b64((String) m.get("authenticationKeyB64"));
            if (!methods.contains(method)) {
                throw new Fail(E_METHOD, method + " is not allowed");
            }
            if (!Arrays.equals(b64((String) m.get("registerResponseB64")), response(k, r.challenge))) {
                throw new Fail(E_REQUEST, "register response of " + method + " does not match its key");
            }
            keys.put(method, k);
        }
        r.keys.putAll(keys);
        r.deviceHash = b64(one(p, "device.DeviceHash"));
        r.saltHash = b64(one(p, "saltHash"));
        String pub = one(p, "signing.b64SigningPubKey");
        if (pub != null) {
            r.signingKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(b64(pub)));
        }
        r.activated = true;
        r.remaining = attempts;
        r.challenge = null;
        r.lastAuth = System.currentTimeMillis();
        return obj("responseType", 0);
    }

    Map<String, Object> identify(String op, Map<String, List<String>> p) throws Exception {
        Reg r = reg(p, true);
        String purpose = one(p, "purpose");
        if ("2".equals(purpose) && r.signingKey == null) {   // UPDATE needs the signing key given at activation
            throw new Fail(E_REQUEST, "no signing key registered");
        }
        Integer id = roll(r, p);
        byte[] current = r.salts.get(id == null ? r.salts.firstKey() : id);
        r.salts.put(++r.saltId, rnd(32));
        r.challenge = rnd(16);
        r.signaturePending = false;
        r.purpose = purpose == null ? 1 : Integer.parseInt(purpose);
        Map<String, Object> res = obj("allowedAuthMethods", new ArrayList<>("IDENTIFY_AND_REGISTER".equals(op) ? methods : r.keys.keySet()),
                "b64OtpChallenge", b64(r.challenge), "b64ClientSaltCurrentKey", b64(current),
                "b64ClientSaltNextKey", b64(r.salts.get(r.saltId)), "clientSaltNextKeyId", r.saltId,
                "remainingAttempts", r.remaining, "totalAttempts", attempts, "purpose", r.purpose);
        if (r.lastAuth != null) {
            res.put("lastAttempt", String.valueOf(r.lastAuth));
        }
        if (r.purpose == 2) {   // UPDATE: something to sign
            byte[] prefix = {0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20};
            String data = one(p, "clientData");
            byte[] hash = sha256(concat((data == null ? "" : data).getBytes(StandardCharsets.UTF_8), r.challenge));
            r.digestInfo = concat(prefix, hash);
            res.put("plugin", obj("signing.b64DigestInfo", b64(r.digestInfo)));
        }
        return res;
    }

    /** AUTHENTICATE, AUTH_AND_ACTIVATE and DEACTIVATE: a response to the pending challenge, checked with the stored K. */
    Map<String, Object> respond(String op, Map<String, List<String>> p) throws Exception {
        Reg r = reg(p, true);
        if (r.challenge == null) {
            throw new Fail(E_SESSION, "no pending challenge");
        }
        if (!Arrays.equals(r.deviceHash, b64(one(p, "device.DeviceHash")))
                || !Arrays.equals(r.saltHash, b64(one(p, "AUTHENTICATE".equals(op) ? "saltHash1" : "saltHash")))) {
            throw new Fail(E_REQUEST, "device or salt hash differs from the one given at activation");
        }
        roll(r, p);
        List<byte[]> candidates = new ArrayList<>();
        String given;
        if ("AUTHENTICATE".equals(op)) {
            String method = one(p, "usedAuthMethod");
            if (!r.keys.containsKey(method)) {
                throw new Fail(E_METHOD, method + " is not activated");
            }
            candidates.add(r.keys.get(method));
            given = one(p, "b64ResponseCurrent");
        } else {
            for (Map.Entry<String, byte[]> e : r.keys.entrySet()) {   // DEACTIVATE: any key; change: a user-verified one
                if ("DEACTIVATE".equals(op) || !DEVICE_METHODS.contains(e.getKey())) {
                    candidates.add(e.getValue());
                }
            }
            given = one(p, "identifyResponseB64");
        }
        boolean ok = false;
        for (byte[] k : candidates) {
            ok |= Arrays.equals(b64(given), response(k, r.challenge));
        }
        if (!ok) {
            r.remaining = Math.max(0, r.remaining - 1);
            if (r.remaining == 0) {
                r.challenge = null;
            }
            throw new Fail(E_RESPONSE, "wrong response, " + r.remaining + " attempts left",
                    obj("remainingAttempts", r.remaining, "enabled", r.remaining > 0));
        }
        Map<String, Object> res = obj("responseType", 0);
        if ("AUTH_AND_ACTIVATE".equals(op)) {
            String method = one(p, "activatedAuthMethod");
            byte[] k = b64(one(p, "authenticationKeyB64"));
            if (!methods.contains(method)) {
                throw new Fail(E_METHOD, method + " is not allowed");
            }
            if (!Arrays.equals(b64(one(p, "registerResponseB64")), response(k, r.challenge))) {
                throw new Fail(E_REQUEST, "register response does not match the new key");
            }
            r.keys.put(method, k);
        } else if ("DEACTIVATE".equals(op)) {
            String method = one(p, "deactivateAuthMethod");
            if (method == null) {
                regs.remove(r.id);
            } else {
                r.keys.remove(method);
            }
        } else if (r.purpose == 2) {
            r.signaturePending = true;
            res.put("signingKeyPhrase", r.phrase);
        }
        r.remaining = attempts;
        r.challenge = null;
        r.lastAuth = System.currentTimeMillis();
        return res;
    }

    Map<String, Object> signature(Map<String, List<String>> p) throws Exception {
        Reg r = reg(p, true);
        if (!r.signaturePending) {
            throw new Fail(E_SESSION, "no signing authenticated");
        }
        r.signaturePending = false;
        Signature s = Signature.getInstance("NONEwithRSA");
        s.initVerify(r.signingKey);
        s.update(r.digestInfo);
        if (!s.verify(b64(one(p, "signing.b64Signature")))) {
            throw new Fail(E_REQUEST, "signature does not verify");
        }
        return obj("responseType", 0);
    }

    Reg reg(Map<String, List<String>> p, boolean active) throws Fail {
        Reg r = regs.get(one(p, "registrationId"));
        if (r == null || (active && !r.activated)) {
            throw new Fail(E_UNKNOWN, "unknown registration " + one(p, "registrationId"));
        }
        if (active && r.remaining <= 0) {
            throw new Fail(E_LOCKED, "registration locked", obj("remainingAttempts", 0, "enabled", false));
        }
        return r;
    }

    /** The client names the salt key its stored secret is wrapped with; that one becomes current, older ones go. */
    static Integer roll(Reg r, Map<String, List<String>> p) throws Fail {
        String id = one(p, "clientSaltCurrentKeyId");
        if (id == null) {
            return null;
        }
        Integer i = Integer.valueOf(id);
        if (!r.salts.containsKey(i)) {
            throw new Fail(E_REQUEST, "unknown salt key id " + id);
        }
        r.salts.headMap(i).clear();
        return i;
    }

    /** E(K, challenge) as the client computes it (CryptoHelper.transform(K, challenge)): AES/ECB/NoPadding of the
     *  challenge under K cut to a multiple of 8 bytes. */
    static byte[] response(byte[] k, byte[] challenge) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k, k.length - k.length % 8), "AES"));
        return c.doFinal(challenge);
    }

    static byte[] aesCbc(int mode, byte[] k, byte[] iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac m = Mac.getInstance("HmacSHA256");
        m.init(new SecretKeySpec(key, "HmacSHA256"));
        return m.doFinal(data);
    }

    static byte[] sha256(byte[] b) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(b);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    byte[] rnd(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String b64(byte[] b) { return Base64.getEncoder().encodeToString(b); }

    static byte[] b64(String s) { return s == null ? null : Base64.getDecoder().decode(s); }

    static String one(Map<String, List<String>> p, String key) {
        List<String> v = p.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    static Map<String, List<String>> form(String body) throws Exception {
        Map<String, List<String>> m = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        StringBuilder s = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                s.append(s.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return s.length() == 0 ? "{}" : s.append('}').toString();
        }
        if (o instanceof List) {
            for (Object x : (List<?>) o) s.append(s.length() == 0 ? "[" : ",").append(json(x));
            return s.length() == 0 ? "[]" : s.append(']').toString();
        }
        s.append('"');
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') s.append('\\').append(c);
            else if (c < 0x20) s.append(String.format("\\u%04x", (int) c));
            else s.append(c);
        }
        return s.append('"').toString();
    }

    /** A minimal JSON reader (the client sends activatedAuthMethods as a JSON array). */
    static final class Json {
        final String s; int i;
        Json(String s) { this.s = s; }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (!end('}')) { String k = (String) value(); skip(); i++; m.put(k, value()); }
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (!end(']')) l.add(value());
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; ) {
                    if (c == '\\') {
                        c = s.charAt(i++);
                        if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                        else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    }
                    b.append(c);
                }
                return b.toString();
            }
            int j = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(j, i);
            return t.equals("null") ? null : t.equals("true") || t.equals("false") ? Boolean.valueOf(t) : (Object) Double.valueOf(t);
        }

        boolean end(char close) {
            skip();
            if (s.charAt(i) == ',') { i++; skip(); }
            if (s.charAt(i) == close) { i++; return true; }
            return false;
        }

        void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }

    static void log(String s) {
        System.err.println("[stand-in server] " + s);
    }
}
