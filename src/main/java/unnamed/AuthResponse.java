package unnamed;

import java.util.List;

/**
 * The server's answer to a registration (REGISTER).
 */
public class AuthResponse extends BaseCounters {
    /** The configuration XML. */
    public String configXml;
    /** The registration id. */
    public String token;
    /** The signing key phrase. */
    public char[] passwordChars;
    public List<String> messages;
    /** The one-time challenge. */
    public byte[] encryptKey;
    /** The next salt key and its id. */
    public byte[] wrapKey;
    public Integer keyInfo;
    /** The distinguished name and digest of the signing certificate request. */
    public String certificateSubject;
    public String certificateDigest;
    public AuthMode mode;
    public byte[] sessionKey;
    public byte[] sessionIv;
}
